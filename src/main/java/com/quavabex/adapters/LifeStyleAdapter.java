/*
 * Builds a pinned-header list of lifestyle entries in which positions repeat in groups of five. A
 * position whose remainder modulo 5 is 0 is a header showing the type of its item's first entry.
 * Remainders 1, 3 and 4 are content rows, each filled with five entries and a share button, and
 * remainder 2 is an ad slot. getItemViewType returns the same remainder, so the list recycles each
 * kind separately and pins only type 0. The first bind of position 0 starts an ad through loadAds
 * and keeps its card in mAdsView for position 2, while a share tap hands the row's data, size and
 * tint to SetOnShareListener.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.entities.LifeStyleEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.framework.views.pullListView.PinnedSectionListView;
import com.quavabex.main_app.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.List;

/**
 * Each adapter item is one list of entries: a content row reads entries 0 through 4 of its item,
 * and a header reads only entry 0.
 */
public class LifeStyleAdapter extends ArrayAdapter<List<LifeStyleEntity.life_style_item>> implements PinnedSectionListView.PinnedSectionListAdapter{
    private static final String TAG = "LifeStyleAdapter";

    private Context mContext = null;
    private SetOnShareListener setOnShareListener;
    /**
     * mAdsView holds the ad card built while binding position 0; position 2 hands it back instead
     * of inflating a new card.
     */
    private View mshareView, mAdsView;
    private String locationTitle;
    /**
     * Created once by loadAds. While it is non-null, later binds of position 0 skip building
     * another ad, and it also decides whether position 2 gets the stored card.
     */
    private PublisherAdView mNewsCardAdsView;

    public LifeStyleAdapter(Context context, int resource, String locationTitle, SetOnShareListener setOnShareListener) {
        super(context, resource);
        this.mContext = context;
        this.locationTitle = locationTitle;
        this.setOnShareListener = setOnShareListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // The ad card is built here, ahead of position 2, so the request is already loading when
        // that slot appears. Its container starts hidden and is shown only in onAdLoaded.
        if(position == 0 && mNewsCardAdsView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View _adsView = inflater.inflate(R.layout.row_card_home_ads, parent, false);
            LinearLayout mAdsContainer = ((LinearLayout)_adsView.findViewById(R.id.view_container));
            mAdsContainer.setVisibility(View.GONE);
            loadAds(mAdsContainer);
            mAdsView = _adsView;
        }
        // Header rows inflate a new view on every bind instead of using convertView. The title is
        // the type of the item's first entry; for position 5 it is getItem(5).get(0).getType().
        if (position % 5 == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sticky_header, null);
            if(AwUtils.isEnglishLanguage(mContext))
                view = LayoutInflater.from(mContext).inflate(R.layout.sticky_header_en, null);
            ((TextView)view.findViewById(R.id.sticky_header_title)).setText(getItem(position).get(0).getType());
            // The first header is tinted aw_blue and carries the arrow drawable, while later
            // headers use aw_orange and the empty-view drawable. English rows put the drawable on
            // the right, other languages on the left.
            if (position == 0){
                view.setBackgroundColor(mContext.getResources().getColor(R.color.aw_blue));
                if (AwUtils.isEnglishLanguage(mContext))
                    ((TextView) view.findViewById(R.id.sticky_header_title)).setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_small, 0);
                else
                    ((TextView) view.findViewById(R.id.sticky_header_title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_small, 0, 0, 0);

            }
            else{
                view.setBackgroundColor(mContext.getResources().getColor(R.color.aw_orange));
                if (AwUtils.isEnglishLanguage(mContext))
                    ((TextView) view.findViewById(R.id.sticky_header_title)).setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_empty_view, 0);
                else
                    ((TextView) view.findViewById(R.id.sticky_header_title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_empty_view, 0, 0, 0);
            }

        }else if(position % 5 == 2){
            // Only position 2 shows an ad: the stored card when the ad view exists, otherwise a
            // freshly inflated card with no request behind it. Positions 7, 12 and so on get an
            // empty placeholder View.
            if(position == 2) {
                if (mNewsCardAdsView != null)
                    view = mAdsView;
                else {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mAdsView = inflater.inflate(R.layout.row_card_home_ads, parent, false);
                    view = mAdsView;
                }
            }
            else
                view = new View(mContext);
        }
        else {
            lifeStyleHolder mHolder;
            // Because view types follow the five-position cycle, a non-null convertView here comes
            // from a content row, and its tag is the lifeStyleHolder set when it was first
            // inflated.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.row_lifestyle, parent, false);
                if(AwUtils.isEnglishLanguage(mContext))
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_lifestyle_en, parent, false);
                mHolder = new lifeStyleHolder(
                        (AwTextView) view.findViewById(R.id.txtLifeStyleCategoryTitle),
                        (AwTextView) view.findViewById(R.id.txtLifeStyleFirstItem),
                        (AwTextView) view.findViewById(R.id.txtLifeStyleFirstItemStatus),
                        (ImageView) view.findViewById(R.id.imgLifeStyleFirstItem),
                        (AwTextView) view.findViewById(R.id.txtLifeStyleSecondItem),
                        (AwTextView) view.findViewById(R.id.txtLifeStyleSecondItemStatus),
                        (ImageView) view.findViewById(R.id.imgLifeStyleSecondItem),
                        (AwTextView) view.findViewById(R.id.txtLifeStyleThiredItem),
                        (AwTextView) view.findViewById(R.id.txtLifeStyleThiredItemStatus),
                        (ImageView) view.findViewById(R.id.imgLifeStyleThiredItem),
                        (AwTextView) view.findViewById(R.id.txtLifeStyleFourthItem),
                        (AwTextView) view.findViewById(R.id.txtLifeStyleFourthItemStatus),
                        (ImageView) view.findViewById(R.id.imgLifeStyleFourthItem),
                        (AwTextView) view.findViewById(R.id.txtLifeStyleFifthItem),
                        (AwTextView) view.findViewById(R.id.txtLifeStyleFifthItemStatus),
                        (ImageView) view.findViewById(R.id.imgLifeStyleFifthItem),
                        (ImageView) view.findViewById(R.id.imgLifeStyleShareIcon),
                        (LinearLayout) view.findViewById(R.id.lifeStyleRowHeader));
                view.setTag(mHolder);
            } else mHolder = (lifeStyleHolder) view.getTag();
            String color = null;
            // The remainder picks the category: 1 is health, 3 is activity and 4 is sport, each
            // with its own header tint. Only these remainders reach this branch, so color is
            // always set before it goes to the share callback.
            if (position % 5 == 1) {
                color = "#e8efdf";
                mHolder.txtCatTitle.setText(mContext.getString(AwUtils.isEnglishLanguage(mContext) ? R.string.lifestyle_health_en: R.string.lifestyle_health));
                mHolder.lnrHeaderLifeStyle.setBackgroundColor(Color.parseColor(color));
            }

            else if (position % 5 == 3) {
                color = "#fdefe2";
                mHolder.txtCatTitle.setText(mContext.getString(AwUtils.isEnglishLanguage(mContext) ? R.string.lifestyle_activity_en: R.string.lifestyle_activity));
                mHolder.lnrHeaderLifeStyle.setBackgroundColor(Color.parseColor(color));
            }
            else if (position % 5 == 4) {
                color = "#e1ecf8";
                mHolder.txtCatTitle.setText(mContext.getString(AwUtils.isEnglishLanguage(mContext) ? R.string.lifestyle_sport_en: R.string.lifestyle_sport));
                mHolder.lnrHeaderLifeStyle.setBackgroundColor(Color.parseColor(color));
            }


            // The three arrays line up slot by slot, so index i of each refers to entry i of the
            // item at this position.
            AwTextView[] items = new AwTextView[5];
            items[0] = mHolder.txtFirstItem;
            items[1] = mHolder.txtSecondItem;
            items[2] = mHolder.txtThiredtem;
            items[3] = mHolder.txtFourthtem;
            items[4] = mHolder.txtFifthItem;


            AwTextView[] status = new AwTextView[5];
            status[0] = mHolder.txtFirstItemStatus;
            status[1] = mHolder.txtSecondItemStatus;
            status[2] = mHolder.txtThiredItemStatus;
            status[3] = mHolder.txtFourthItemStatus;
            status[4] = mHolder.txtFifthItemStatus;

            ImageView[] images = new ImageView[5];
            images[0] = mHolder.imgFirstItem;
            images[1] = mHolder.imgSecondtItem;
            images[2] = mHolder.imgThiredtItem;
            images[3] = mHolder.imgFourthtItem;
            images[4] = mHolder.imgFifthtItem;

            setValues(items, status, images, position);

            // The title, row view and color are captured for the click listener. The listener is
            // replaced on every bind, so a recycled row always shares the position it was last
            // bound to.
            final String lifeStyleCategoryTitle = mHolder.txtCatTitle.getText().toString();
            // This single field holds the most recently bound content row. The share callback
            // reports the measured size of its own row.
            mshareView = view;
            final View shareRowView = view;
            final String finalColor = color;

            mHolder.imgShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is read at tap time, using the position captured at bind time. The
                    // date comes from that item's first entry, in English or the default language.
                    List<LifeStyleEntity.life_style_item> life_style_items = getItem(position);
                    String lifeStyleDate;
                    if (AwUtils.isEnglishLanguage(mContext))
                        lifeStyleDate = life_style_items.get(0).getDayInfo_en();
                    else
                        lifeStyleDate = life_style_items.get(0).getDayInfo();
                    // Width and height are read from the row when the button is tapped, so they
                    // reflect its last layout pass rather than its size at bind time.
                    setOnShareListener.onShare(life_style_items, locationTitle, lifeStyleDate,
                            lifeStyleCategoryTitle, position, shareRowView.getMeasuredWidth(),
                            shareRowView.getMeasuredHeight(), finalColor);

                    // Every share also records an analytics event under Lifestyle and Share, with
                    // the category title as its value.
                    AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Lifestyle",
                        "Share", lifeStyleCategoryTitle);
                }
            });
        }
        return view;
    }

    /**
     * Caches the views of one content row in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private static class lifeStyleHolder {
        final AwTextView txtCatTitle, txtFirstItem, txtFirstItemStatus, txtSecondItem, txtSecondItemStatus, txtThiredtem, txtThiredItemStatus, txtFourthtem, txtFourthItemStatus, txtFifthItem, txtFifthItemStatus
                ;
        final ImageView imgFirstItem, imgShare, imgSecondtItem, imgThiredtItem, imgFourthtItem, imgFifthtItem;
        final LinearLayout lnrHeaderLifeStyle;

        private lifeStyleHolder(AwTextView txtCatTitle, AwTextView txtFirstItem, AwTextView txtFirstItemStatus, ImageView imgFirstItem, AwTextView txtSecondItem, AwTextView txtSecondItemStatus, ImageView imgSecondtItem, AwTextView txtThiredtem, AwTextView txtThiredItemStatus, ImageView imgThiredtItem, AwTextView txtFourthtem, AwTextView txtFourthItemStatus, ImageView imgFourthtItem, AwTextView txtFifthItem, AwTextView txtFifthItemStatus, ImageView imgFifthtItem, ImageView imgShare, LinearLayout lnrHeaderLifeStyle) {
            this.txtCatTitle = txtCatTitle;
            this.txtFirstItem = txtFirstItem;
            this.txtFirstItemStatus = txtFirstItemStatus;
            this.imgFirstItem = imgFirstItem;
            this.txtSecondItem = txtSecondItem;
            this.txtSecondItemStatus = txtSecondItemStatus;
            this.imgSecondtItem = imgSecondtItem;
            this.txtThiredtem = txtThiredtem;
            this.txtThiredItemStatus = txtThiredItemStatus;
            this.imgThiredtItem = imgThiredtItem;
            this.txtFourthtem = txtFourthtem;
            this.txtFourthItemStatus = txtFourthItemStatus;
            this.imgFourthtItem = imgFourthtItem;
            this.txtFifthItem = txtFifthItem;
            this.txtFifthItemStatus = txtFifthItemStatus;
            this.imgFifthtItem = imgFifthtItem;
            this.imgShare = imgShare;
            this.lnrHeaderLifeStyle = lnrHeaderLifeStyle;

        }

    }

    /**
     * Receives the tapped row's entries, the location title, the date text, the category title,
     * the position, the measured row size and the header color string, such as "#e8efdf".
     */
    public interface SetOnShareListener {
        void onShare(List<LifeStyleEntity.life_style_item> life_style_entity, String locationTitle,
                     String lifeStyleDate, String lifeStyleCategoryTitle, int position, int width, int height, String cat_color);
    }
    /**
     * Fills the five entry slots from the item at the given position. Text and status come in
     * English or the default language, the status color is parsed from the entry's color string,
     * and the icon is a resource named by the entry's type. It returns early on an empty adapter
     * or a null or empty item, but get(index) runs for indexes 0 to 4, so each content item needs
     * at least five entries; a color string that Color.parseColor rejects also throws.
     */
    private void setValues(AwTextView[] item, AwTextView[] status, ImageView[] img, int position){
        if(getCount() == 0 || getItem(position) == null || getItem(position).size() < 1)
            return;
        for (int index = 0; index < item.length; index++) {
            int imgResources = ResourcesHelper.loadFlagFromResources(mContext, getItem(position).get(index).getType());
            if (AwUtils.isEnglishLanguage(mContext)) {
                item[index].setText(getItem(position).get(index).getText_en());
                status[index].setText(getItem(position).get(index).getStatus_en());
            } else {
                item[index].setText(getItem(position).get(index).getText());
                status[index].setText(getItem(position).get(index).getStatus());
            }
            status[index].setTextColor(Color.parseColor(getItem(position).get(index).getColor()));
            img[index].setImageResource(imgResources);
        }

    }

    /**
     * Only headers, which getItemViewType reports as type 0, stay pinned at the top while the list
     * scrolls.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {

        if(viewType == 0)
            return true;
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Ties the view type to the five-position cycle, so convertView always matches the kind of row
     * being built. Values 0 to 4 stay valid only while getViewTypeCount returns 5.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 5;
    }

    /**
     * Creates the ad view, sends one request and wires up its callbacks. Any exception during
     * setup is swallowed, which leaves the container hidden.
     */
    private void loadAds(final LinearLayout ads) {

        try {
            mNewsCardAdsView = new PublisherAdView(mContext);
            mNewsCardAdsView.setAdUnitId("YOUR_DFP_AD_UNIT_ID");
            // The ad may be served in any of these sizes, including 1x1, so onAdLoaded reads the
            // size actually served.
            mNewsCardAdsView.setAdSizes(AdSize.MEDIUM_RECTANGLE , AdSize.BANNER, new AdSize(300, 50), new AdSize(300, 100),new AdSize(1, 1));

            // Targeting extras come from AwDfpAdsManager for the Listing placement and travel with
            // the request as AdMob network extras.
            PublisherAdRequest AdRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(AwDfpAdsManager.getInstance(mContext).getWeatherViewTarget("Listing")))
                    .build();

            mNewsCardAdsView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load keeps the container out of the layout, so only the card's
                    // outer view remains.
                    ads.setVisibility(View.GONE);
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
                        int width = mNewsCardAdsView.getAdSize().getWidth();
                        // AdSize widths are in dp. An ad wider than 300 dp widens the container to
                        // the ad's width, but only on small or undefined screen-size classes; for
                        // example, a 320 dp ad on a small screen sets the width to
                        // convertDpToPixels(320).
                        if (width > 300) {
                            int orintation = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

                            switch (orintation) {
                                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                                case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                                    ads.getLayoutParams().width = AwUtils.convertDpToPixels(mContext, width);
                                    break;
                            }
                        }
                        // The ad view is added only after a successful load, so an unfilled
                        // request never shows an empty frame. Errors here are ignored and may
                        // leave the container hidden.
                        ads.setVisibility(View.VISIBLE);
                        ads.addView(mNewsCardAdsView);
                    } catch (Exception ignored) {
                    }


                    super.onAdLoaded();
                }
            });
            mNewsCardAdsView.setAppEventListener(new AppEventListener() {
                @Override
                public void onAppEvent(String name, String data) {
                    // Each app event from the creative is logged at error level and sent as an
                    // analytics event under Creative id, with its name and data as the fields.
                    Log.e(TAG, "onAppEvent: name : " + name + " Data : " + data);
                    AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Creative id", name, data);

                }
            });
            mNewsCardAdsView.loadAd(AdRequest);

        } catch (Exception ignored) {

        }
    }
}
