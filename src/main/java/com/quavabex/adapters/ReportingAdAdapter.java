/*
 * Fills a RecyclerView with report reasons from a caller-owned list of strings. onCreateViewHolder
 * inflates a row layout picked by the app language, onBindViewHolder writes the reason at that
 * position, and each ReasonViewHolder sends its row clicks to the listener held by the adapter.
 * Because the list is shared, getItemCount and binding always follow the caller's current
 * contents.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;

import java.util.ArrayList;

/**
 * One row per reason for reporting an ad. The list is kept by reference, so the caller fills it and
 * notifies the adapter.
 */
public class ReportingAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Not copied; adding to or clearing this list elsewhere changes what is shown only after the
     * caller notifies the adapter.
     */
    private ArrayList<String> items;

    private OnItemClickListener mItemClickListener;

    public ReportingAdAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = R.layout.list_item_report_ad;
        // The language comes from the adapter's context, while inflation uses the parent's context
        // so the row takes the RecyclerView's theme.
        if (AwUtils.isEnglishLanguage(context))
            resId = R.layout.list_item_report_ad_en;
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder makes only ReasonViewHolder, whatever the view
        // type.
        ReasonViewHolder iHolder = (ReasonViewHolder) holder;
        iHolder.tvTitle.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Can be set or replaced at any time; rows already created read the field at click time and
     * pick up the new listener.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Not static, so onClick can reach the adapter's listener field.
     */
    private class ReasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped until a listener is set. The position is read when the click
            // happens.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(itemView, getPosition());
        }
    }
}
