/*
 * Lists favourite locations for choosing a widget's location. Each row shows the location name and
 * country name in the app's language, plus a round flag found by resource name from the location
 * prefix. A check mark appears only on the row whose id and weather id both match the ones given
 * at construction, and only when the widget option equals the FAVOURITE ordinal.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.widgets.WidgetOptions;
import com.haarman.listviewanimations.ArrayAdapter;

public class WidgetsFavouriteCountryAdapter extends ArrayAdapter<GeosGpsAutoCompleteEntity> {

    private Context mContext;

    private String mWeatherId;

    private int mLocationId;

    /**
     * Compared with WidgetOptions.FAVOURITE.ordinal(). It is public, so a change takes effect the
     * next time rows are bound.
     */
    public int mWidgetOption = 0;

    public WidgetsFavouriteCountryAdapter(Context context, int locationId, String weatherId, int widgetOption) {
        mContext = context;

        mLocationId = locationId;

        mWeatherId = weatherId;

        mWidgetOption = widgetOption;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        GeosGpsAutoCompleteEntity item = getItem(position);
        // This fresh holder is used only when a new row is inflated. A reused row replaces it with
        // the holder from its tag.
        Holder holder = new Holder();

        if (view == null) {
            // The default layout is always inflated first. When the language is English, that view
            // is discarded and the English layout is inflated in its place.
            view = LayoutInflater.from(mContext).inflate(R.layout.widgets_row_favourite_country, parent, false);

            if (AwUtils.isEnglishLanguage(mContext)) {
                view = LayoutInflater.from(mContext).inflate(R.layout.widgets_row_favourite_country_en, parent, false);
            }

            holder.imgRowMenu = (ImageView) view.findViewById(R.id.imgRowMenu);
            holder.txtLocationName = (AwTextView) view.findViewById(R.id.txtFavCountryLocationSplitter);
            holder.txtCountryName = (AwTextView) view.findViewById(R.id.txtFavCountryName);
            holder.imgFlag = (ImageView) view.findViewById(R.id.imgFavCountryFlag);
            holder.textCountryAndLocationHolder = (LinearLayout) view.findViewById(R.id.FavItemHolder);
            holder.imgCheck = (ImageView) view.findViewById(R.id.img_check);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }


        holder.txtLocationName.setText(AwUtils.isEnglishLanguage(mContext) ? item.getLname_en() : item.getLname_ar());
        holder.txtCountryName.setText(AwUtils.isEnglishLanguage(mContext) ? item.getCname_en() : item.getCname_ar());

        // The resource name comes from a fixed prefix plus the location prefix as given, with no
        // lowercasing. For example, prefix "jo" looks up "cir_fav_jo".
        int flag = ResourcesHelper.loadFlagFromResources(mContext, "cir_fav_" + item.getPrefix());

        holder.imgFlag.setImageResource(flag);

        // All three conditions must hold. If the location id matches but the weather id differs,
        // or the option is not FAVOURITE, the row stays unchecked.
        if (item.getId() == mLocationId && item.getWeather_id().equals(mWeatherId) && mWidgetOption == WidgetOptions.FAVOURITE.ordinal()) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches so a recycled row does not keep an earlier row's
            // check mark.
            holder.imgCheck.setVisibility(View.GONE);
        }

        return view;

    }


    /**
     * Holder for the list items.
     */
    private static class Holder {
        ImageView imgRowMenu, imgFlag, imgCheck;
        AwTextView txtLocationName, txtCountryName;
        LinearLayout textCountryAndLocationHolder;
    }


}
