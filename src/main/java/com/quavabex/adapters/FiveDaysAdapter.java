/*
 * Shows a five-day forecast in a RecyclerView, one row per FiveDaysModel. Each row holds the day
 * name, the date, day and night temperatures, status texts and gray weather icons. The row layout
 * is chosen by app language when a holder is created, and onBindViewHolder then fills it from the
 * list by position. A tap on a row is passed with its position to the listener set through
 * setOnItemClickListener, if one is set.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.models.FiveDaysModel;

import java.util.ArrayList;

public class FiveDaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, so getItemCount follows the caller's list; the adapter must be notified
     * after that list changes.
     */
    private ArrayList<FiveDaysModel> items;
    /**
     * Appended straight after each temperature, so 31 is shown as "31º".
     */
    private static String degreeMark = "º";
    private OnItemClickListener mItemClickListener;

    public FiveDaysAdapter(Context context, ArrayList<FiveDaysModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is ignored; every row uses the same layout, with the _en variant
        // for English.
        int resId = R.layout.list_item_days;
        if (AwUtils.isEnglishLanguage(context))
            resId = R.layout.list_item_days_en;
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(resId, viewGroup, false);
        ItemViewHolder vh = new ItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder iHolder = (ItemViewHolder) holder;

        iHolder.tvDayName.setText(items.get(position).getDayName());
        // The high value is the day part's temperature and the low value is the night part's.
        iHolder.tvTempHigh.setText(items.get(position).
                getDay().getTemp() + degreeMark);
        iHolder.tvTempLow.setText(items.get(position).
                getNight().getTemp() + degreeMark);
        iHolder.tvDescDay.setText(items.get(position).getDay().getStatus());
        iHolder.tvDescNight.setText(items.get(position).getNight().getStatus());
        iHolder.tvDate.setText(items.get(position).getDate());

        // Icon names are lowercased and prefixed, so an icon "Sunny" resolves the drawable named
        // "wthr_gray_sunny".
        int dayResourcesID = ResourcesHelper.loadFlagFromResources(context,
                ("wthr_gray_" + items.get(position).getDay().getImageIcon().toLowerCase()));
        iHolder.iconDay.setImageResource(dayResourcesID);

        int nightResourcesID = ResourcesHelper.loadFlagFromResources(context,
                ("wthr_gray_" + items.get(position).getNight().getImageIcon().toLowerCase()));
        iHolder.iconNight.setImageResource(nightResourcesID);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvDayName;
        private TextView tvDescDay;
        private TextView tvDescNight;
        private TextView tvTempHigh;
        private TextView tvTempLow;
        private ImageView iconDay;
        private ImageView iconNight;
        private TextView tvDate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvDayName = (TextView) itemView.findViewById(R.id.tv_day_name);

            tvDescDay = (TextView) itemView.findViewById(R.id.tv_desc_day);
            tvDescNight = (TextView) itemView.findViewById(R.id.tv_desc_night);

            tvTempHigh = (TextView) itemView.findViewById(R.id.tv_high_temp);
            tvTempLow = (TextView) itemView.findViewById(R.id.tv_low_temp);

            iconDay = (ImageView) itemView.findViewById(R.id.iv_icon_day_status);
            iconNight = (ImageView) itemView.findViewById(R.id.iv_icon_night_status);

            tvDate = (TextView) itemView.findViewById(R.id.tv_date);

            // The whole row is the click target, and the holder itself handles the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // Without a listener a tap does nothing; the listener gets the row view and the
            // holder's current position.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
