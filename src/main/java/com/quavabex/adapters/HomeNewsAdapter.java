/*
 * Binds a list of news entries to RecyclerView rows. onCreateViewHolder inflates one of two row
 * layouts depending on the app language. onBindViewHolder fills in the title, the section text, a
 * thumbnail loaded through Fresco and a flag icon. Each holder forwards row taps to the listener
 * given to setOnItemClickListener. The adapter and its inner holder share the items list and the
 * listener field, so a listener set after rows already exist still receives their taps.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.models.LocalNewsModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class HomeNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference and not copied, so getItemCount and binding always read the list's current
     * contents.
     */
    private ArrayList<LocalNewsModel> items;

    private OnItemClickListener mItemClickListener;

    public HomeNewsAdapter(Context context, ArrayList<LocalNewsModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The language is checked each time a holder is created, so holders that already exist
        // keep the layout chosen when they were made.
        if(AwUtils.isEnglishLanguage(context)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news_node_en, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news_node, parent, false);
        }

        RecyclerView.ViewHolder holder = new NewsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {
            NewsViewHolder iHolder = (NewsViewHolder) holder;
            // The title is trimmed before display, so leading or trailing whitespace from the
            // model never shows.
            iHolder.tvTitle.setText(items.get(position).getNodeTitle().trim());
            iHolder.tvSectionName.setText(items.get(position).getTaxonomy());

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(items.get(position).getThumb()))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            // Passing the holder's old controller lets Fresco reuse it when a recycled row gets a
            // new image, instead of building a new controller on every bind.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(iHolder.ivImage.getController())
                    .build();
            iHolder.ivImage.setController(controller);

            // A null domain, or one equal to "all" in any letter case, shows the globe icon. Any
            // other domain is lowercased and looked up as a resource named with the cir_flag_
            // prefix, so a domain "Ab" resolves "cir_flag_ab".
            if(items.get(position).getDomains()!=null){
                if(items.get(position).getDomains().toLowerCase().equals("all"))
                    iHolder.ivFlag.setImageResource(R.drawable.ic_globe_1);
                else {
                    int imgFlag = ResourcesHelper.loadFlagFromResources(context, "cir_flag_"+items.get(position).getDomains().toLowerCase());
                    iHolder.ivFlag.setImageResource(imgFlag);
                }
            }

            else
                iHolder.ivFlag.setImageResource(R.drawable.ic_globe_1);




        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    private class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle;
        private TextView tvSectionName;
        private SimpleDraweeView ivFlag;
        private SimpleDraweeView ivImage;

        public NewsViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSectionName = (TextView) itemView.findViewById(R.id.tv_section_name);
            ivFlag = (SimpleDraweeView) itemView.findViewById(R.id.iv_flag);
            ivImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing until a listener is set. The position comes from getPosition at tap
            // time, so it reflects the row's current place in the list.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(itemView, getPosition());
        }
    }
}
