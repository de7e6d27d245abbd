/*
 * Shows a list of titled image entries in a RecyclerView. A holder is created with an English or
 * non-English row layout depending on the app language, and binding sets the matching title plus
 * an image taken from a drawable resource id. Holders forward row taps to the listener stored in
 * the adapter, reading it at tap time.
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
import com.quavabex.main_app.R;
import com.quavabex.models.SatImagesModel;

import java.util.ArrayList;

public class HomeSataliteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference and not copied, so the row count follows the list's size on each call.
     */
    private ArrayList<SatImagesModel> items;

    private OnItemClickListener mItemClickListener;

    public HomeSataliteAdapter(Context context, ArrayList<SatImagesModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(AwUtils.isEnglishLanguage(context)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_satalite_node_en, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_satalite_node, parent, false);
        }
        RecyclerView.ViewHolder holder = new SataliteViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SataliteViewHolder) {
            SataliteViewHolder iHolder = (SataliteViewHolder) holder;
            // In English, every # in the title becomes a line break, so "North#Coast" shows as two
            // lines. The other title is shown exactly as stored.
            if(AwUtils.isEnglishLanguage(context)){
                String text = items.get(position).getTitleEn().replace("#", "\n");
                iHolder.tvTitle.setText(text);
            }else
            iHolder.tvTitle.setText(items.get(position).getTitleAr());
            // The model must hold a valid drawable resource id, because it is passed straight to
            // setImageResource.
            iHolder.ivImage.setImageResource(items.get(position).getResId());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    private class SataliteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle;
        private ImageView ivImage;

        public SataliteViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens on tap until setOnItemClickListener has been called.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(itemView, getPosition());
        }
    }
}
