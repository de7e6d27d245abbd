/*
 * Fills menu rows from a list of menu entities, each row showing a title and an icon resolved
 * through ResourcesHelper from the entity's icon value. The row count comes from the list passed
 * to the constructor. Each row's views are cached in a holder kept in the view's tag.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.entities.NavigationMenuEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.haarman.listviewanimations.ArrayAdapter;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<NavigationMenuEntity> {

    private Context mContext;
    private List<NavigationMenuEntity> mItems;

    public MenuAdapter(Context context, List<NavigationMenuEntity> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * The row count is the size of the constructor's list, read on every call, so additions to
     * that list count once the list view refreshes.
     */
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        menuViewHolder mHolder;

        if (view == null) {
            // The language check runs only when a new row is inflated, so recycled rows keep the
            // layout they were built with.
            view = LayoutInflater.from(mContext).inflate(AwUtils.isEnglishLanguage(mContext) ? R.layout.row_left_menu_drawer_en: R.layout.row_left_menu_drawer, parent, false);
            mHolder = new menuViewHolder(
                    (AwTextView) view.findViewById(R.id.txtMenuTitle),
                    (ImageView) view.findViewById(R.id.imgMenuIcon));
            view.setTag(mHolder);
        } else mHolder = (menuViewHolder) view.getTag();

        // The title and icon are set on every bind, so a recycled row never keeps the previous
        // entry's values.
        mHolder.txtMenuTitle.setText(mItems.get(position).title);
        mHolder.imgMenuIcon.setImageResource(ResourcesHelper.loadFlagFromResources(mContext, mItems.get(position).icon));
        return view;
    }

    private static class menuViewHolder {
        private final ImageView imgMenuIcon;
        private final AwTextView txtMenuTitle;

        public menuViewHolder(AwTextView txtMenuTitle, ImageView imgMenuIcon) {
            this.imgMenuIcon = imgMenuIcon;
            this.txtMenuTitle = txtMenuTitle;
        }
    }
}
