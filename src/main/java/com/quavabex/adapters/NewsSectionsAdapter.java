/*
 * Supplies the rows of a news-section Spinner. getView and getDropDownView both hand off to
 * getCustomView, which inflates a row layout chosen by the app language, keeps its title view in a
 * Holder stored as the view's tag, and writes the item's title into it. Items are added through
 * ArrayAdapter's own methods, as the constructor takes none.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.entities.NewsSectionsEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;

/**
 * Sections of the news listing for the sections Spinner. The closed spinner and its drop-down rows
 * both show the section title.
 */
public class NewsSectionsAdapter extends ArrayAdapter<NewsSectionsEntity> {

    private Context mContext;

    /**
     * The resource id only reaches ArrayAdapter; it is never inflated here, because both view
     * methods are overridden.
     */
    public NewsSectionsAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder;
        if (v == null) {
            int resId = R.layout.row_news_section;
            // The layout is picked only when a row is inflated, so a recycled row keeps the layout
            // of the language it was made in.
            if (AwUtils.isEnglishLanguage(mContext))
                resId = R.layout.row_news_section_en;
            v = LayoutInflater.from(mContext).inflate(resId, parent, false);
            holder = new Holder();
            holder.txtTitle = (AwTextView) v.findViewById(R.id.txtNewsSectionTitle);
            // Stored so a recycled row skips findViewById; each convertView from this adapter
            // carries a Holder.
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        // Each item must be non-null, since its title is read with no check.
        holder.txtTitle.setText(getItem(position).getTitle());
        return v;
    }

    private static class Holder {
        AwTextView txtTitle;
    }
}
