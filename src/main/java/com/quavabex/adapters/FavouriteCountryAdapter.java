/*
 * Shows the user's favourite locations as rows with localized location and country names and a
 * flag, and acts on taps. Tapping a name or the flag selects that location: it is saved to shared
 * preferences and the database, ads are told the location changed, and the main fragment opens
 * with the new title and weather id. The row menu icon deletes: with one favourite left in the
 * database a notice refuses, otherwise a confirmation dialog moves the selection if needed,
 * removes the location's alarms and stored rows, syncs push tags and reloads this list from the
 * database.
 */
package com.quavabex.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavabex.alarm.AlarmDatabaseManager;
import com.quavabex.alarmview.AlarmServiceBroadcastReciever;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.fragments.AwFragmentChangerNew;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.notification.PushwooshHelper;
import com.haarman.listviewanimations.ArrayAdapter;

import java.util.List;

public class FavouriteCountryAdapter extends ArrayAdapter<GeosGpsAutoCompleteEntity> {

    /**
     * Used for inflation, database and preference access, and for building AlertDialogs, so it has
     * to be a context that can show dialogs.
     */
    private Context mContext;
    /**
     * Written only by the delete confirmation, which compares it with the deleted location's id.
     */
    private int mLastSelectedLocationId;

    /**
     * Starts with no items; rows come from items added through the inherited ArrayAdapter methods,
     * as the delete path does with addAll.
     */
    public FavouriteCountryAdapter(Context context) {
        this.mContext = context;
    }

    private static class Holder {
        AwTextView txtLocationName, txtCountryName;
        ImageView imgRowMenu, imgFlag;
        LinearLayout textCountryAndLocationHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // The fresh Holder is only used for a new row; reused rows swap it for the one stored in
        // their tag.
        Holder viewHolder = new Holder();
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // English gets its own row layout, chosen at inflation time.
            rowView = inflater.inflate(AwUtils.isEnglishLanguage(mContext) ? R.layout.row_favourite_country_en : R.layout.row_favourite_country, parent, false);

            // configure view holder
            viewHolder.imgRowMenu = (ImageView) rowView.findViewById(R.id.imgRowMenu);
            viewHolder.txtLocationName = (AwTextView) rowView.findViewById(R.id.txtFavCountryLocationSplitter);
            viewHolder.txtCountryName = (AwTextView) rowView.findViewById(R.id.txtFavCountryName);
            viewHolder.imgFlag = (ImageView) rowView.findViewById(R.id.imgFavCountryFlag);
            viewHolder.textCountryAndLocationHolder = (LinearLayout) rowView.findViewById(R.id.FavItemHolder);
            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (Holder) rowView.getTag();
        }

        // Names are picked per bind from the English or Arabic fields by the current language.
        viewHolder.txtLocationName.setText(AwUtils.isEnglishLanguage(mContext) ? getItem(position).getLname_en() : getItem(position).getLname_ar());
        viewHolder.txtCountryName.setText(AwUtils.isEnglishLanguage(mContext) ? getItem(position).getCname_en() : getItem(position).getCname_ar());
        // The flag resource name is built from the item's prefix, so prefix "xy" looks up
        // "cir_fav_xy".
        final String countryFlagImg = "cir_fav_" + getItem(position).getPrefix();
        int imgRes = ResourcesHelper.loadFlagFromResources(mContext, countryFlagImg);
        viewHolder.imgFlag.setImageResource(imgRes);

        // Update location on item click
        viewHolder.txtLocationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLocation(position);
            }
        });

        // The name, country and flag views all run changeLocation with the position bound now;
        // resetting the listeners on each bind keeps recycled rows from selecting their old
        // position.
        viewHolder.txtCountryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLocation(position);
            }
        });

        viewHolder.imgFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLocation(position);
            }
        });

        // Delete selected item from list
        final GeosGpsAutoCompleteEntity item = getItem(position);
        // The item was captured at bind time, so the dialogs act on that entity even if the list
        // changes before the tap.
        viewHolder.imgRowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts favourites in the database, not rows in this adapter; exactly one left
                // means it cannot be deleted, so the notice replaces the confirmation.
                if (DatabaseManager.getInstance(mContext).getFavoriteLocationList().size() == 1) {
                    showCannotDeleteDialog(item);
                    AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Favourite", "Delete default location", "Clicked");
                }
                else {
                    showDeleteDialog(item, position);
                    AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Favourite", "Delete", "Clicked");
                }
            }
        });
        return rowView;
    }

    /**
     * Selects the item at position: writes the title, weather id and id to shared preferences,
     * marks it selected in the database, flags ads for a reset, then switches to main_fragment
     * with TITLE and WEATHER_ID.
     */
    private void changeLocation(int position) {

        Bundle params = new Bundle();
        // The Arabic title joins location and country with the Arabic comma U+060C; English uses
        // ", ", so location A in country B gives "A, B".
        String locationTitle = getItem(position).getLname_ar() + "\u060c " + getItem(position).getCname_ar();
        if (AwUtils.isEnglishLanguage(mContext)) {
            locationTitle = getItem(position).getLname_en() + ", " + getItem(position).getCname_en();
        }

        AWSharedPrereferance.setLastSelectedLocationTitleAndWeatherID(mContext, locationTitle
                , getItem(position).getWeather_id(), String.valueOf(getItem(position).getId()));

        DatabaseManager.getInstance(mContext).updateSelectedLocation(getItem(position).getId(), getItem(position).getWeather_id());

        params.putString("TITLE", locationTitle);
        params.putString("WEATHER_ID", getItem(position).getWeather_id());

        // Reset dfp ads as soon as change location
        AwDfpAdsManager.getInstance(mContext).setIsChangeLocation(true);

        AwFragmentChangerNew.getInstance().changeFragment("main_fragment", params);

        AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Favourite", "Select", locationTitle);
    }

    /**
     * Shows a dialog when the user tries to delete the last remaining favourite location.
     * @param location the location the user tried to delete
     */
    private void showCannotDeleteDialog(GeosGpsAutoCompleteEntity location) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        // set title
        alertDialogBuilder.setTitle(AwUtils.isEnglishLanguage(mContext) ? mContext.getString(R.string.fav_dialog_delete_location_title_en) : mContext.getString(R.string.fav_dialog_delete_location_title));

        // The English text gets the English name from getString's format arguments, while the
        // Arabic template receives the Arabic name through String.format.
        String message = String.format(AwUtils.isEnglishLanguage(mContext) ?
                mContext.getString(R.string.favourite_alert_delete_last_fav_location_en, location.getLname_en()) : mContext.getString(R.string.favourite_alert_delete_last_fav_location), location.getLname_ar());
        // set dialog message
        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(AwUtils.isEnglishLanguage(mContext) ? mContext.getString(R.string.continue_en) : mContext.getString(R.string.favourite_alert_delete_last_fav_location_countine),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

    }

    /**
     * Shows a dialog to user when he tries to delete item from favourite list
     * @param location the location to delete
     * @param position position of the item, used to pick the new selected location when the deleted one is selected
     */
    @SuppressWarnings("deprecation")
    private void showDeleteDialog(final GeosGpsAutoCompleteEntity location, final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        // set title
        alertDialogBuilder.setTitle(AwUtils.isEnglishLanguage(mContext) ? mContext.getString(R.string.fav_dialog_delete_location_title_en) : mContext.getString(R.string.fav_dialog_delete_location_title));

        String message = String.format(AwUtils.isEnglishLanguage(mContext) ?
                mContext.getString(R.string.fav_dialog_delete_location_message_en, location.getLname_en()) :
                mContext.getString(R.string.fav_dialog_delete_location_message), location.getLname_ar());

        // set dialog message
        alertDialogBuilder
                .setMessage(message).setCancelable(false).setPositiveButton(AwUtils.isEnglishLanguage(mContext) ? mContext.getString(R.string.yes_en) : mContext.getString(R.string.fav_dialog_delete_location_btn_yes),
                new DialogInterface.OnClickListener() {
                    // Runs only on Yes, in this order: fix the selection, remove alarms, delete
                    // the stored location, sync tags, reload the list; the selection moves while
                    // the item still sits in this list, so getItem can reach its neighbour.
                    public void onClick(DialogInterface dialog, int id) {

                        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);
                        // Prefers the database's selected location, else the id saved in
                        // preferences; Integer.valueOf and parseInt throw NumberFormatException if
                        // that saved text is not a number.
                        GeosGpsAutoCompleteEntity selectedLocation = databaseManager.getSelectedLocation();
                        mLastSelectedLocationId = selectedLocation != null ? selectedLocation.getId() :
                                Integer.valueOf(AWSharedPrereferance.getLastSelectedLocationID(mContext));

                        // Fall back to the stored id when the selected location id is 0
                        if (mLastSelectedLocationId == 0) {
                            mLastSelectedLocationId = Integer.parseInt(AWSharedPrereferance.getLastSelectedLocationID(mContext));
                        }

                        // Runs before the deletion. Deleting position 0 moves the selection to
                        // index 1; any other position moves it to index 0 of this list.
                        if (mLastSelectedLocationId == location.getId()) {
                            int newPosition = position == 0 ? 1: 0;

                            // When position 0 is deleted, index 1 must exist in this adapter for
                            // getItem to succeed.
                            GeosGpsAutoCompleteEntity newSharedPref = getItem(newPosition);
                            String locationTitle = newSharedPref.getLname_ar() + "\u060c " + newSharedPref.getCname_ar();
                            if (AwUtils.isEnglishLanguage(mContext)) {
                                locationTitle = newSharedPref.getLname_en() + ", " + newSharedPref.getCname_en();
                            }

                            // Mirrors changeLocation's storage, with the id turned to text by
                            // concatenation, but it does not switch fragments.
                            AWSharedPrereferance.setLastSelectedLocationTitleAndWeatherID(mContext, locationTitle
                                    , newSharedPref.getWeather_id(), newSharedPref.getId()+"");

                            databaseManager.updateSelectedLocation(newSharedPref.getId(), newSharedPref.getWeather_id());

                        }

                        // Delete all alarms bound to current location
                        AlarmDatabaseManager.getInstance(mContext).deleteAlarmsByLocationId(location.getId());

                        // Notify the alarm service broadcast receiver
                        Intent intent = new Intent(mContext, AlarmServiceBroadcastReciever.class);
                        // An explicit broadcast to AlarmServiceBroadcastReciever, sent after the
                        // alarm rows for this location are gone.
                        mContext.sendBroadcast(intent);

                        // The location is removed from both the favourite and geos tables; the
                        // weather id must parse as an integer or Integer.valueOf throws.
                        databaseManager.deleteFavoriteLocation(location.getId());
                        databaseManager.deleteGeosLocation(location.getId(), Integer.valueOf(location.getWeather_id()));

                        // Called only after both deletions have run.
                        PushwooshHelper.syncTags(mContext);
                        // reload locations list
                        clear();
                        // The list is refilled from the geos table, falling back to the favourite
                        // table when that is empty; clear and addAll both happen before
                        // notifyDataSetChanged redraws the rows.
                        List<GeosGpsAutoCompleteEntity> favList = databaseManager.getGeosLocationList();
                        if (favList.size() == 0) {
                            favList = databaseManager.getFavoriteLocationList();
                        }
                        addAll(favList);
                        notifyDataSetChanged();
                        AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Favourite", "Delete Success", "Yes");

                        // Reset dfp ads as soon as change location
                        AwDfpAdsManager.getInstance(mContext).setIsChangeLocation(true);
                    }
                }).setNegativeButton(AwUtils.isEnglishLanguage(mContext) ? mContext.getString(R.string.no_en) : mContext.getString(R.string.fav_dialog_delete_location_btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No deletes nothing; it only logs the refusal, and the dialog closes through the
                // button's default dismissal.
                AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Favourite", "Delete Success", "No");
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
}
