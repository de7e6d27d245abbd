/*
 * Binds a list of news items to ListView rows and mixes regular article cards with up to two ad
 * cards. getView builds both ad cards the first time position 0 is drawn. It serves them at
 * positions 1 and 14 when those items report view type 1, and otherwise binds an article row
 * through a cached Holder. Each article's share button opens a choice dialog that either launches
 * ArticleActivity or runs doShare, and both paths log analytics events built from the item's
 * fields. Ad containers stay hidden until the ad's onAdLoaded callback reveals them, and addItems
 * appends items to the shared list and refreshes the rows.
 */
package com.quavabex.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.entities.WeatherNewsEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.ArticleActivity;
import com.quavabex.main_app.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter {

    private static final String TAG = "NewsAdapter";

    private Context mContext;
    /**
     * The caller's list reference is kept, not a copy, so addItems also grows the list the caller
     * holds.
     */
    private List<WeatherNewsEntity.items> mEntities;
    /**
     * Ad view for the first ad slot; it stays null until position 0 is drawn, and getView treats
     * non-null as the sign that the ad cards were prepared.
     */
    private PublisherAdView mNewsCardAdsView;
    private PublisherAdView mNewsCardAdsView2;
    /**
     * Cached row returned for the first ad slot: either the prepared ad card or a bare ad layout
     * when no ad view exists.
     */
    private View mAdsView;
    private View mAdsView2;
    /**
     * Sub-section and section from the constructor; both feed ad targeting, and mTaxonomy also
     * goes into article intents and analytics.
     */
    private String mTag;
    private String mTaxonomy;
    /**
     * Spinner shown briefly while sharing; kept in a field so the delayed Runnable in doShare can
     * dismiss it.
     */
    private ProgressDialog dialog;

    /**
     * Note the mapping: section becomes mTaxonomy and subSection becomes mTag.
     */
    public NewsAdapter(Context context, List<WeatherNewsEntity.items> entities, String section, String subSection) {
        mContext = context;
        mEntities = entities;
        mTaxonomy = section;
        mTag = subSection;
    }

    @Override
    public int getCount() {
        return mEntities.size();
    }

    @Override
    public WeatherNewsEntity.items getItem(int position) {
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns one of three kinds of row, chosen by position together with the item's view type:
     * first ad card, second ad card, or an article row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Both ad cards are prepared once, when the first row is drawn
        if (position == 0 && mNewsCardAdsView == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView = inflater.inflate(R.layout.row_card_home_ads, parent, false);
            View mView2 = inflater.inflate(R.layout.row_card_home_ads, parent, false);
            LinearLayout viewContainer = ((LinearLayout) mView.findViewById(R.id.view_container));
            LinearLayout viewContainer2 = ((LinearLayout) mView2.findViewById(R.id.view_container));
            // Containers start hidden so that a slow or failed ad request leaves no empty gap in
            // the list.
            viewContainer.setVisibility(View.GONE);
            viewContainer2.setVisibility(View.GONE);
            // Both requests are asynchronous; only their onAdLoaded callbacks make the containers
            // visible.
            loadAds(viewContainer);
            loadAds2(viewContainer2);
            mAdsView = mView;
            mAdsView2 = mView2;
        }

        // Both checks must hold: a type-1 item at position 1 gets the first ad card and one at
        // position 14 gets the second, while a type-1 item at, say, position 5 falls through and
        // is drawn as an article row.
        if (getItemViewType(position) == 1 && position == 1 ) {

            // Non-null means loadAds got as far as creating the ad view, so the prepared card is
            // reused on every bind.
            if(mNewsCardAdsView != null){
                return mAdsView;
            }
            else {
                // Fallback row: a bare ad layout with no ad view inside, cached in mAdsView for
                // later binds.
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mAdsView = inflater.inflate(R.layout.row_card_home_ads, parent, false);
                return mAdsView;
            }


        } else if (getItemViewType(position) == 1 && position == 14) {
            // Same rule as the first slot, using the second ad view and its cached row.
            if(mNewsCardAdsView2 != null){
                return mAdsView2;
            }
            else {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mAdsView2 = inflater.inflate(R.layout.row_card_home_ads, parent, false);
                return mAdsView2;
            }

        }

        else {
            final WeatherNewsEntity.items item = getItem(position);
            View view = convertView;
            Holder holder;
            // Standard holder pattern: a new row is inflated and its child views are looked up
            // once, then stored in the view's tag.
            if (view == null) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.news_row, parent, false);
                holder = new Holder();
                holder.articleCategoryText = ((TextView) view.findViewById(R.id.article_category_text));
                holder.articleImage = ((NetworkImageView) view.findViewById(R.id.article_image));
                holder.articleTitleText = ((TextView) view.findViewById(R.id.article_title_text));
                holder.articleTypeIcon = ((ImageView) view.findViewById(R.id.article_type_icon));
                holder.countryFlag = ((ImageView) view.findViewById(R.id.country_flag));
                holder.dateText = ((TextView) view.findViewById(R.id.date_text));
                holder.shareButton = ((ImageView) view.findViewById(R.id.share_button));
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
                // A recycled view without a Holder tag, such as an ad card handed back by the
                // ListView, cannot be rebound, so a fresh article row is inflated instead.
                if (holder == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.news_row, parent, false);
                    holder = new Holder();
                    holder.articleCategoryText = ((TextView) view.findViewById(R.id.article_category_text));
                    holder.articleImage = ((NetworkImageView) view.findViewById(R.id.article_image));
                    holder.articleTitleText = ((TextView) view.findViewById(R.id.article_title_text));
                    holder.articleTypeIcon = ((ImageView) view.findViewById(R.id.article_type_icon));
                    holder.countryFlag = ((ImageView) view.findViewById(R.id.country_flag));
                    holder.dateText = ((TextView) view.findViewById(R.id.date_text));
                    holder.shareButton = ((ImageView) view.findViewById(R.id.share_button));
                    view.setTag(holder);
                }
            }

            // NetworkImageView fetches the thumbnail through the shared Volley ImageLoader and
            // falls back to the error drawable if the load fails.
            holder.articleImage.setImageUrl(item.getThumb(), VolleySingleton.getInstance(mContext).getImageLoader());
            holder.articleImage.setErrorImageResId(R.drawable.no_image_news_list_white);

            // Null domains or the value "all" show the globe icon; any other value picks the
            // resource named "cir_flag_" plus the lowercased domain, so "EG" looks up
            // "cir_flag_eg".
            if (item.getDomains() != null) {
                if (item.getDomains().toLowerCase().equals("all")) {
                    holder.countryFlag.setImageResource(R.drawable.ic_globe_1);
                } else {
                    int imgFlag = ResourcesHelper.loadFlagFromResources(mContext, "cir_flag_" + item.getDomains().toLowerCase());
                    holder.countryFlag.setImageResource(imgFlag);
                }
            }
            else {
                holder.countryFlag.setImageResource(R.drawable.ic_globe_1);
            }

            // Matching ignores case; album and video get their own icons, and every other content
            // type gets the article icon.
            if (item.getContent_type().equalsIgnoreCase("album")) {
                int imgAlbumIcon = ResourcesHelper.loadFlagFromResources(mContext, "icon_content_type_album_light");
                holder.articleTypeIcon.setImageResource(imgAlbumIcon);
            } else if (item.getContent_type().equalsIgnoreCase("video")) {
                int imgVideoIcon = ResourcesHelper.loadFlagFromResources(mContext, "icon_content_type_video_light");
                holder.articleTypeIcon.setImageResource(imgVideoIcon);
            } else {
                int imgVideoIcon = ResourcesHelper.loadFlagFromResources(mContext, "icon_content_type_article_light");
                holder.articleTypeIcon.setImageResource(imgVideoIcon);
            }

            holder.articleTitleText.setText(item.getNode_title());

            // Both the created date and the hijri date are handed to AwUtils, which produces the
            // displayed text.
            holder.dateText.setText(AwUtils.convertStringToDate(item.getCreated_date(), item.getHijri_date()));

            holder.articleCategoryText.setText(item.getTaxonomy());

            // The listener is replaced on every bind so that it captures the item at this
            // position, not the one from the row that was recycled.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mContext != null) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(R.string.more);
                        builder.setItems(mContext.getResources().getStringArray(R.array.share_list),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Index 0 of the share_list array opens the article; every
                                        // other index shares it.
                                        if (which == 0) {
                                            // ArticleActivity receives the node id, title, content
                                            // type and the adapter's section under these extra
                                            // keys.
                                            Intent intent = new Intent(mContext, ArticleActivity.class);
                                            intent.putExtra("extra_id", item.getNode_id());
                                            intent.putExtra("extra_title", item.getNode_title());
                                            intent.putExtra("extra_type", item.getContent_type());
                                            intent.putExtra("extra_section", mTaxonomy);
                                            mContext.startActivity(intent);

                                            // Logs the open as a "Listing Load Card" event with
                                            // the card's title, node id, content type and section.
                                            Map<String, String> eventValues = new HashMap<>();
                                            eventValues.put("Card", "Clicked");
                                            eventValues.put("Card Title", item.getNode_title());
                                            eventValues.put("Card Node ID", item.getNode_id());
                                            eventValues.put("Card Content Type", item.getContent_type());
                                            eventValues.put("Card Section Name", mTaxonomy);
                                            AnalyticsEvent.addMultiValuesAnalyticsEvent(mContext, "Listing", eventValues, "Listing Load Card");
                                            // Here dialog is the list dialog's DialogInterface
                                            // parameter, which shadows the ProgressDialog field.
                                            dialog.dismiss();
                                        } else {
                                            doShare(item);
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        // A null listener makes Cancel simply dismiss the dialog.
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.create().show();

                    }
                }
            });

            return view;
        }

    }

    /**
     * Child views of one article row, cached in the row's tag so rebinding skips findViewById.
     */
    private static class Holder {
        TextView articleCategoryText;
        NetworkImageView articleImage;
        TextView articleTitleText;
        ImageView articleTypeIcon;
        ImageView countryFlag;
        TextView dateText;
        ImageView shareButton;
    }

    /**
     * Shows a non-cancelable spinner and then immediately opens the system share chooser; a
     * Handler dismisses the spinner after 1000 ms if it is still showing.
     */
    private void doShare(WeatherNewsEntity.items item) {
        try {

            dialog = new ProgressDialog(mContext);
            dialog.setIndeterminate(true);
            dialog.setMessage(mContext.getString(R.string.loader_text));
            dialog.setCancelable(false);
            dialog.show();
            // The Handler posts to the looper of the calling thread, here the UI thread that ran
            // the click.
            new Handler().postDelayed(new Runnable() {
                public void run () {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }, 1000);


        } catch (Exception e ) {


        }
        // Reached whether or not the spinner could be shown, because the catch above swallows any
        // exception.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // The subject is the app name, " : " and the title, so a title "Storm warning" gives "<app
        // name> : Storm warning"; the body text is the item's path alias.
        i.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(com.aw.framework.R.string.app_name) + " : " + item.getNode_title());
        i.putExtra(Intent.EXTRA_TEXT, item.getPath_alias());
        mContext.startActivity(Intent.createChooser(i, mContext.getString(R.string.share)));


        // Logs the share as a "Listing Share Card" event with the item's title, node id and
        // content type.
        Map<String, String> eventValues = new HashMap<>();
        eventValues.put("Share Title", item.getNode_title());
        eventValues.put("Share Node ID", item.getNode_id());
        eventValues.put("Share Content Type", item.getContent_type());
        AnalyticsEvent.addMultiValuesAnalyticsEvent(mContext, "Listing", eventValues, "Listing Share Card");

    }

    /**
     * Creates the first ad view, requests an ad with list targeting and wires callbacks that
     * reveal the container on success; any setup exception is swallowed and leaves the container
     * hidden.
     */
    private void loadAds(final LinearLayout viewContainer) {

        try {

            mNewsCardAdsView = new PublisherAdView(mContext);
            mNewsCardAdsView.setAdUnitId("YOUR_LISTING_AD_UNIT_ID");
            // The ad server may fill any of these sizes; the size it serves drives the width
            // handling in onAdLoaded.
            mNewsCardAdsView.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, new AdSize(300, 50), new AdSize(300, 100), new AdSize(1, 1));

            // Targeting extras come from the section and sub-section this adapter was built with.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(AwDfpAdsManager.getInstance(mContext).getListTarget(mTaxonomy, mTag)))
                    .build();

            mNewsCardAdsView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load keeps the container hidden so no blank card appears.
                    viewContainer.setVisibility(View.GONE);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {

                    try {
                        // Width is the served size in dp; BANNER reports 320 and MEDIUM_RECTANGLE
                        // reports 300, so of these only a banner reaches the screen check.
                        int width = mNewsCardAdsView.getAdSize().getWidth();

                        if (width > 300) {
                            int screenSize = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

                            // On small or undefined screen layouts the container is set to the
                            // ad's width, converted to pixels by AwUtils.
                            if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
                                viewContainer.getLayoutParams().width = AwUtils.convertDpToPixels(mContext, width);
                            }


                        }

                        // Errors while sizing or attaching are swallowed, so super.onAdLoaded
                        // still runs.
                        viewContainer.setVisibility(View.VISIBLE);
                        viewContainer.addView(mNewsCardAdsView);
                    } catch (Exception ignored) {

                    }

                    super.onAdLoaded();
                }
            });

            // App events sent by the creative are logged and recorded as "Creative id" analytics
            // events.
            mNewsCardAdsView.setAppEventListener(new AppEventListener() {
                @Override
                public void onAppEvent(String name, String info) {
                    Log.e(TAG, "onAppEvent: name : " + name + " Data : " + info);

                    AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Creative id", name, info);
                }
            });

            // The request runs asynchronously; results arrive only through the listeners set
            // above.
            mNewsCardAdsView.loadAd(adRequest);

        } catch (Exception ignored) {


        }


    }

    /**
     * Same flow as loadAds for the second slot, with its own ad unit and mNewsCardAdsView2; a
     * change to one method usually needs the same change in the other.
     */
    private void loadAds2(final LinearLayout viewContainer) {

        try {

            mNewsCardAdsView2 = new PublisherAdView(mContext);
            mNewsCardAdsView2.setAdUnitId("YOUR_LISTING_AD_UNIT_ID_2");
            mNewsCardAdsView2.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, new AdSize(300, 50), new AdSize(300, 100), new AdSize(1, 1));

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(AwDfpAdsManager.getInstance(mContext).getListTarget(mTaxonomy, mTag)))
                    .build();

            mNewsCardAdsView2.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    viewContainer.setVisibility(View.GONE);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {

                    try {
                        // Same width rule as the first slot: only widths above 300 on small or
                        // undefined screens resize the container.
                        int width = mNewsCardAdsView2.getAdSize().getWidth();

                        if (width > 300) {
                            int screenSize = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

                            if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
                                viewContainer.getLayoutParams().width = AwUtils.convertDpToPixels(mContext, width);
                            }


                        }

                        viewContainer.setVisibility(View.VISIBLE);
                        viewContainer.addView(mNewsCardAdsView2);
                    } catch (Exception ignored) {

                    }

                    super.onAdLoaded();
                }
            });

            mNewsCardAdsView2.setAppEventListener(new AppEventListener() {
                @Override
                public void onAppEvent(String name, String info) {
                    Log.e(TAG, "onAppEvent: name : " + name + " Data : " + info);
                    AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Creative id", name, info);
                }
            });
          mNewsCardAdsView2.loadAd(adRequest);

        } catch (Exception ignored) {


        }


    }

    /**
     * ListView expects getItemViewType to stay within 0..1 here, so getListType must only return 0
     * or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself; 1 marks an ad slot, but only positions 1 and 14 are
        // drawn as ads.
        return getItem(position).getListType();
    }

    /**
     * Exposes only the first ad view, which is null until position 0 has been drawn.
     */
    public PublisherAdView getAdsView() {
        return mNewsCardAdsView;
    }

    /**
     * Appends in order to the shared list and triggers a single refresh after all additions.
     */
    public void addItems(List<WeatherNewsEntity.items> items) {
        for(WeatherNewsEntity.items item : items){
            mEntities.add(item);
        }

        notifyDataSetChanged();
    }

}
