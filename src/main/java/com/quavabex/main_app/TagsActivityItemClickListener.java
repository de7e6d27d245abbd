/*
 * Handles taps on the TagsActivity news list. With no internet it shows the no-connection dialog.
 * Otherwise it opens ArticleActivity for the tapped item and logs a Listing analytics event. It
 * reads the adapter and the mTag section name directly from the activity it was built with.
 */
package com.quavabex.main_app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.framework.entities.WeatherNewsEntity;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.utils.ConnectionDialog;

import java.util.HashMap;
import java.util.Map;

class TagsActivityItemClickListener implements AdapterView.OnItemClickListener {
    final TagsActivity activity;

    TagsActivityItemClickListener(TagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        if(!ConnectionDetector.ifInternetConnectionAvailabe(activity)) {
            ConnectionDialog.showNoInternetDialog(activity);
        } else {
            WeatherNewsEntity.items newsEntity = activity.mAdapter.getItem(position);

            // Items whose list type is 1 are ignored; tapping them opens nothing and logs no
            // event.
            if (newsEntity.getListType() == 1) {
                return;
            }

            // ArticleActivity receives the node id, title and content type, with the activity's
            // tag as the section.
            final Intent intent = new Intent(activity, ArticleActivity.class);
            intent.putExtra("extra_id", newsEntity.getNode_id());
            intent.putExtra("extra_title", newsEntity.getNode_title());
            intent.putExtra("extra_type", newsEntity.getContent_type());
            intent.putExtra("extra_section", activity.mTag);

            activity.startActivity(intent);

            // Send event to Analytics
            Map<String, String> params = new HashMap<>();
            params.put("Card", "Clicked");
            params.put("Card Title", newsEntity.getNode_title());
            params.put("Card Node ID", newsEntity.getNode_id());
            params.put("Card Content Type", newsEntity.getContent_type());
            params.put("Card Section Name", activity.mTag);
            AnalyticsEvent.addMultiValuesAnalyticsEvent(activity, "Listing", params, "Listing Load Card");
        }
    }
}
