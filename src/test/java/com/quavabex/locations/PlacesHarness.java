package com.quavabex.locations;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.quavabex.AppHarness;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a place as a user does: typing and tapping a suggestion, or the device's location. */
abstract class PlacesHarness extends AppHarness {

    /** Types into a place box and taps the suggestion at row once the geos server has answered (English names). */
    protected void pick(AutoCompleteTextView box, String typed, int row) {
        box.requestFocus();
        box.setText(typed);
        assertTrue(waitFor(() -> box.getAdapter().getCount() > row
                && ((GeosGpsAutoCompleteEntity) box.getAdapter().getItem(row)).getLname_en().startsWith(typed), 5000));
        // The box opens its list itself once its window has focus, which the host never gives it.
        box.showDropDown();
        settle(200);
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** The device's location switched on (a fix at lat/lng) or off; the app may read it. */
    protected void deviceLocation(boolean on, double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(on);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
