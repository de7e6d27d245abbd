/*
 * Binds a list of CrowdEntity posts to timeline rows for a ListView, reusing recycled rows through
 * a Holder kept in each row's tag. Each bind writes the avatar and post image through the shared
 * Volley image loader, the text fields, and the like icon from the item's liked flag. The share
 * button on each row opens a system chooser that sends the app icon with fixed text, independent
 * of the item.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavabex.custom.controls.AwTextView;
import com.quavabex.custom.controls.AwTextViewDigit;
import com.quavabex.framework.entities.CrowdEntity;
import com.quavabex.framework.views.swipelistview.CustomCircleNetworkImageView;
import com.quavabex.framework.views.swipelistview.CustomNetworkImageView;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.R;

import java.util.ArrayList;
import java.util.List;

public class CrowdAdapter extends BaseAdapter {

    private final static String TAG = "CrowdAdapter";

    private Context mContext;

    /**
     * Holds the caller's list reference; count, item and id all read it directly, so changes to it
     * need notifyDataSetChanged to reach the list view.
     */
    private List<CrowdEntity> mList = new ArrayList<>();

    public CrowdAdapter(Context context, List<CrowdEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CrowdEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the entity's own id, so row ids stay tied to posts rather than positions.
        return mList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CrowdEntity item = getItem(position);

        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against parent without attaching lets the row take the parent's layout
            // params while the ListView adds it itself.
            convertView = inflater.inflate(R.layout.crowed_timeline_row, parent, false);

            holder = new Holder();

            holder.user_image = (CustomCircleNetworkImageView) convertView.findViewById(R.id.user_image);
            holder.username = (AwTextView) convertView.findViewById(R.id.username);
            holder.date = (AwTextView) convertView.findViewById(R.id.date);
            holder.description = (AwTextView) convertView.findViewById(R.id.description);
            holder.post_image = (CustomNetworkImageView) convertView.findViewById(R.id.post_image);
            holder.temp = (AwTextViewDigit) convertView.findViewById(R.id.temp);
            holder.status_image = (CustomNetworkImageView) convertView.findViewById(R.id.status_image);
            holder.status_text = (AwTextView) convertView.findViewById(com.aw.framework.R.id.status_text);
            holder.location_text = (AwTextView) convertView.findViewById(R.id.location_text);
            holder.time_text = (AwTextViewDigit) convertView.findViewById(R.id.time_text);
            holder.hazard_text = (AwTextView) convertView.findViewById(R.id.hazard_text);
            holder.like = (ImageView) convertView.findViewById(R.id.like);
            holder.share = (ImageView) convertView.findViewById(R.id.share);

            // The holder in the tag lets recycled rows skip the findViewById lookups on later
            // binds.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Binding data

        {
            // Fields are rewritten on each call because a recycled row still shows the previous
            // item's values.
            holder.user_image.setImageUrl(item.getUserAvatar()
                    , VolleySingleton.getInstance(mContext).getImageLoader());
            holder.username.setText(item.getUserName());
            // date and time_text both show getCreatedAt.
            holder.date.setText(item.getCreatedAt());
            holder.description.setText(item.getDescription());

            holder.post_image.setImageUrl(item.getImageUrl()
                    , VolleySingleton.getInstance(mContext).getImageLoader());

            holder.temp.setText(item.getWeatherTemp());
            holder.status_text.setText(item.getWeatherStatus());
            holder.location_text.setText(item.getLocation());
            holder.time_text.setText(item.getCreatedAt());
            holder.hazard_text.setText(item.getHazardText());

            // Both branches set an icon so a recycled row never keeps another post's liked state.
            if (item.getIsLiked())
                holder.like.setImageResource(R.drawable.ic_like_full);
            else
                holder.like.setImageResource(R.drawable.ic_like);

            // A new listener replaces the old one on each bind; it never reads item, so every row
            // shares the same content.
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Share the app icon with a text
                    Uri imageUri = Uri.parse("android.resource://" + mContext.getPackageName()
                            + "/drawable/" + "ic_app_icon");
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hello");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    // Lets the app picked in the chooser read the resource URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser lets the user pick the receiving app each time instead of a
                    // default.
                    mContext.startActivity(Intent.createChooser(shareIntent, "send"));
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's child views; one instance lives in each inflated row's tag.
     */
    private static class Holder {
        CustomCircleNetworkImageView user_image;
        AwTextView username;
        AwTextView date;
        AwTextView description;
        CustomNetworkImageView post_image;
        AwTextViewDigit temp;
        CustomNetworkImageView status_image;
        AwTextView status_text;
        AwTextView location_text;
        AwTextViewDigit time_text;
        AwTextView hazard_text;
        ImageView like;
        ImageView share;
    }
}
