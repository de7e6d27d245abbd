/*
 * Fills a spinner's closed view and its drop-down rows from GeosGpsAutoCompleteEntity items, both
 * through getCustomView, so the two look the same. Each row shows the location name and country
 * name in the app's language and a flag drawable found by name. It also puts the item's weather id
 * on the title view as its tag.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;

public class FavouriteSpinnerFavHomeDdlAdapter extends ArrayAdapter<GeosGpsAutoCompleteEntity> {

    private Context mContext = null;

    public FavouriteSpinnerFavHomeDdlAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Inflate spinner items , And set that on our unique adapter :)
        FavouriteSpinnerFavHomeDdlAdapter.Holder holder = new Holder();
        View v = convertView;
        // A row is inflated only when the list offers no recycled view; the holder stored as the
        // view's tag lets a recycled row skip the findViewById lookups.
        if (v == null) {
            int resId = R.layout.row_spinner_fav_home;
            if (AwUtils.isEnglishLanguage(mContext))
                resId = R.layout.row_spinner_fav_home_en;
            v = LayoutInflater.from(mContext).inflate(resId, parent, false);
            holder.txtTitle = (AwTextView) v.findViewById(R.id.txtHomeFavSpinnerTitle);
            holder.imgFlag = (ImageView) v.findViewById(R.id.imgSpinnerHomFavItemFlag);
            v.setTag(holder);
        } else {
            holder = (FavouriteSpinnerFavHomeDdlAdapter.Holder) v.getTag();
        }

        // Arabic titles join the two names with the Arabic comma, and English titles join them
        // with ", ".
        String locationTitle = getItem(position).getLname_ar() + "، " + getItem(position).getCname_ar();
        if (AwUtils.isEnglishLanguage(mContext))
            locationTitle = getItem(position).getLname_en() + ", " + getItem(position).getCname_en();
        holder.txtTitle.setText(locationTitle);
        // The weather id is kept on the title view's tag so any code holding the row view can read
        // it without the item.
        holder.txtTitle.setTag(getItem(position).getWeather_id());
        int imgResourcesID = loadFlagFromResources(mContext, ("mb_flag_" + getItem(position).getPrefix()));
        holder.imgFlag.setImageResource(imgResourcesID);

        return v;
    }

    /**
     * Lowercases id, so "mb_flag_AE" becomes "mb_flag_ae", and resolves it with getIdentifier,
     * which gives 0 when no such drawable exists; -1 is returned only if the lookup throws.
     */
    private int loadFlagFromResources(Context _activity, String id) {
        int imgResourcesId = -1;
        try {
            String mDrawableName = String.valueOf(id).toLowerCase();
            imgResourcesId = _activity.getResources().getIdentifier(mDrawableName, "drawable", _activity.getPackageName());
        } catch (Exception e) {
        }

        return imgResourcesId;
    }

    private static class Holder {
        AwTextView txtTitle;
        ImageView imgFlag;
    }
}
