/*
 * Shows one day's forecast per RecyclerView row from a list of TenDaysModel entries. Each row gets
 * the day name, high and low temperatures with a degree mark, a description, the date and a
 * weather icon found by resource name. The row layout depends on whether the app language is
 * English. Row taps are passed to an optional listener along with the row's position.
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
import com.quavabex.models.TenDaysModel;

import java.util.ArrayList;

public class TenDaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final Context context;
    private ArrayList<TenDaysModel> items;
    /**
     * Appended to both temperatures, so a day temperature of "31" displays as "31º".
     */
    private static String degreeMark = "º";
    private OnItemClickListener mItemClickListener;
    public  TenDaysAdapter(Context context, ArrayList<TenDaysModel> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen when a row is created, so rows that already exist keep their layout
        // if the language changes later.
        int resId = R.layout.list_item_10_days;
        if (AwUtils.isEnglishLanguage(context)) {
            resId = R.layout.list_item_10_days_en;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder iHolder = (ItemViewHolder)holder;
        // The day name, temperatures and description are trimmed before display, but the date is
        // shown exactly as given.
        iHolder.tvDayName.setText(items.get(position).getDayName().trim());
        iHolder.tvTempHigh.setText(items.get(position).getTempDay().trim()+degreeMark);
        iHolder.tvTempLow.setText(items.get(position).getTempNight().trim()+degreeMark);
        iHolder.tvDesc.setText(items.get(position).getStaus().trim());
        iHolder.tvDate.setText(items.get(position).getDate());
        // The icon is looked up by name, built from a fixed prefix and the model's lowercased icon
        // code. For example, an icon code of "Sunny" resolves to "wthr_gray_sunny".
        int imgResourcesID = ResourcesHelper.loadFlagFromResources(context, "wthr_gray_" + items.get(position).getImageIcon().toLowerCase());
        iHolder.icon.setImageResource(imgResourcesID);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Optional. Until this is set, row taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tvDayName, tvDesc,tvTempHigh,tvTempLow,tvDate;
        private ImageView icon,arrow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvDayName = (TextView)itemView.findViewById(R.id.tv_day_name);
            tvDesc  = (TextView)itemView.findViewById(R.id.tv_desc);
            tvTempHigh = (TextView)itemView.findViewById(R.id.tv_high_temp);
            tvTempLow = (TextView)itemView.findViewById(R.id.tv_low_temp);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);

            // The holder listens for taps on the whole row, not on any single child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getPosition returns the holder's current position, which the listener can use to
                // index the same list.
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }
}
