/*
 * Shows hour-by-hour weather in a pinned-section list where each item's listStyle picks its row: 1
 * is a pinned section header, 2 is an ad row, and other values are hourly cards. A publisher ad is
 * requested the first time position 0 is drawn. The resulting row is kept in mAdsView and handed
 * back for ad rows, while ad rows drawn before that get a fresh layout with no ad in it. Cards are
 * colored as now, night or day, using two asset fonts loaded once in the constructor.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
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
import com.quavabex.custom.controls.AwTextViewDigit;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.entities.HourByHourIntWeatherEntity;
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

public class HbhiCardsAdapter extends ArrayAdapter<HourByHourIntWeatherEntity.hbhi_item> implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final String TAG = "HbhiCardsAdapter";
    public final static String FONT_NAME = "NeoSansPro_0.ttf";
    public final static String FONT_NAME_BOLD = "NeoSansProMedium_0.ttf";
    private Context mContext;
    /**
     * Both typefaces are created from assets once, here, and then set on every card.
     */
    private Typeface font, fontBold;
    /**
     * Set by loadAds; once non-null it means the ad was requested and mAdsView holds the ad row.
     */
    private PublisherAdView mNewsCardAdsView;
    private int mAdPosition;
    /**
     * Row view shared by every ad row; the ad itself is added to its view_container when it loads.
     */
    private View mAdsView;

    /**
     * @param context       The context.
     * @param textViewResId The resource ID for a layout file containing a TextView to use when
     *                      instantiating views.
     */
    public HbhiCardsAdapter(Context context, int textViewResId, int adPosition) {
        super(context, textViewResId);
        mContext = context;
        font = Typeface.createFromAsset(context.getAssets(), FONT_NAME);
        fontBold = Typeface.createFromAsset(context.getAssets(), FONT_NAME_BOLD);
        mAdPosition = adPosition;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // With no items or a null item, the convertView passed in is returned as is.
        if (getCount() != 0 && getItem(position) != null) {

            // The ad row is built once, on the first draw of position 0 whatever that row's style
            // is. It stays hidden until an ad loads, so an empty slot takes no space.
            if (position == 0 && mNewsCardAdsView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View AdView = inflater.inflate(R.layout.row_card_home_ads, parent, false);
                final LinearLayout viewContainer = (LinearLayout) AdView.findViewById(R.id.view_container);
                viewContainer.setVisibility(View.GONE);
                loadAds(viewContainer);

                mAdsView = AdView;
            }


            // listStyle 1: sticky section header
            if (getItem(position).listStyle == 1) {

                // Header rows are inflated anew on each call and never reuse convertView; for
                // English the _en layout replaces the default one.
                v = LayoutInflater.from(mContext).inflate(R.layout.sticky_header, null);

                if (AwUtils.isEnglishLanguage(mContext))
                    v = LayoutInflater.from(mContext).inflate(R.layout.sticky_header_en, null);
                final TextView textView = (TextView) v.findViewById(R.id.sticky_header_title);
                textView.setText(getItem(position).stype);
                // The header at position 0 is blue with an arrow, and later headers are orange
                // with an empty drawable; the drawable sits on the right for English and on the
                // left otherwise.
                if (position == 0) {
                    v.setBackgroundColor(mContext.getResources().getColor(R.color.aw_blue));

                    if (AwUtils.isEnglishLanguage(mContext)) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_small, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_small, 0, 0, 0);
                    }
                } else {
                    v.setBackgroundColor(mContext.getResources().getColor(R.color.aw_orange));

                    if (AwUtils.isEnglishLanguage(mContext)) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_empty_view, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_empty_view, 0, 0, 0);
                    }

                }

            // listStyle 2: ad row
            } else if (getItem(position).listStyle == 2) {
                // mNewsCardAdsView is non-null only after loadAds has run, and by then mAdsView
                // holds the ad row built for position 0.
                if (mNewsCardAdsView != null)
                    v = mAdsView;
                else {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Before any ad is requested, a plain ad layout is inflated and stored, with
                    // no ad loaded into it.
                    mAdsView = inflater.inflate(R.layout.row_card_home_ads, parent, false);
                    v = mAdsView;
                }
            } else {
                hbhiHolder holder;
                // Because view types follow listStyle, a recycled view here is a card row whose
                // tag is its hbhiHolder.
                if (v == null) {
                    v = LayoutInflater.from(mContext).inflate(R.layout.new_row_card_hbhi, parent, false);

                    if (AwUtils.isEnglishLanguage(mContext))
                        v = LayoutInflater.from(mContext).inflate(R.layout.new_row_card_hbhi_en, parent, false);

                    holder = new hbhiHolder(
                            (AwTextViewDigit) v.findViewById(R.id.txtTime)
                            , (AwTextView) v.findViewById(R.id.txtStatus)
                            , (AwTextViewDigit) v.findViewById(R.id.txtTemp)
                            , (AwTextViewDigit) v.findViewById(R.id.txtRealFeel)
                            , (AwTextView) v.findViewById(R.id.txtWindSpeedDir)
                            , (AwTextViewDigit) v.findViewById(R.id.txtRotobh)
                            , (AwTextView) v.findViewById(R.id.txtPressure)
                            , (ImageView) v.findViewById(R.id.imgHbhiStatus)
                            , (ImageView) v.findViewById(R.id.imgCardTop)
                            , (AwTextView) v.findViewById(R.id.txtDayNightWord)
                    );
                    v.setTag(holder);
                } else {
                    holder = (hbhiHolder) v.getTag();
                }
                int imgResourcesID;
                // Reset first because a recycled card may still carry the orange of a "now" card;
                // only that branch changes the temperature color again.
                holder.txtTemp.setTextColor(mContext.getResources().getColor(R.color.gray_light));
                // stype "c" marks the current hour and wins over is_day. Otherwise is_day "0" is
                // night and "1" is day, and any other value leaves the label and colors of the
                // recycled row.
                if (getItem(position).stype.contentEquals("c")) {
                    // Now
                    holder.txtDayNightKeyWord.setText(mContext.getString(AwUtils.isEnglishLanguage(mContext)
                            ? R.string.card_now_en : R.string.card_now));
                    holder.txtDayNightKeyWord.setTextColor(mContext.getResources().getColor(R.color.hbhi_card_orange_text_bg));
                    holder.txtTime.setTextColor(mContext.getResources().getColor(R.color.hbhi_card_orange_text_bg));
                    holder.txtTemp.setTextColor(mContext.getResources().getColor(R.color.hbhi_card_orange_text_bg));
                } else if (getItem(position).is_day.contentEquals("0")) {
                    // Night
                    holder.txtDayNightKeyWord.setText(mContext.getString(AwUtils.isEnglishLanguage(mContext)
                            ? R.string.card_night_en : R.string.card_night));
                    holder.txtDayNightKeyWord.setTextColor(mContext.getResources().getColor(R.color.hbhi_card_gray_text_bg));
                    holder.txtTime.setTextColor(mContext.getResources().getColor(R.color.hbhi_card_gray_text_bg));
                } else if (getItem(position).is_day.contentEquals("1")) {
                    // Day
                    holder.txtDayNightKeyWord.setText(mContext.getString(AwUtils.isEnglishLanguage(mContext)
                            ? R.string.card_day_en : R.string.card_day));
                    holder.txtDayNightKeyWord.setTextColor(mContext.getResources().getColor(R.color.hbhi_card_blue_text_bg));
                    holder.txtTime.setTextColor(mContext.getResources().getColor(R.color.hbhi_card_blue_text_bg));
                }
                // The status icon is the drawable named "wthr_gray_" plus the item's s value,
                // resolved through ResourcesHelper with the view's context.
                imgResourcesID = ResourcesHelper.loadFlagFromResources(v.getContext(), ("wthr_gray_" + getItem(position).s));
                holder.txtTime.setText(getItem(position).ti);
                holder.txtRealFeel.setText(getItem(position).tf + mContext.getString(R.string.card_ciliocs));
                holder.txtRotobh.setText(getItem(position).rh + mContext.getString(R.string.card_precentage));
                holder.txtStatus.setText(getItem(position).sd);
                holder.txtTemp.setText(getItem(position).t + mContext.getString(R.string.card_ciliocs));
                if (AwUtils.isEnglishLanguage(mContext)) {
                    holder.txtPrusser.setText(getItem(position).p + " " + mContext.getString(R.string.card_prusser_unit_en));
                    // Wind shows the wn text on one line and ws with the speed unit on the next.
                    holder.txtWind.setText(getItem(position).wn + "\n" + getItem(position).ws + mContext.getString(R.string.card_wind_speed_en));
                } else {
                    holder.txtPrusser.setText(getItem(position).p + " " + mContext.getString(R.string.card_prusser_unit));
                    holder.txtWind.setText(getItem(position).wn + "\n" + getItem(position).ws + mContext.getString(R.string.card_wind_speed));
                }
                holder.imgStatus.setImageResource(imgResourcesID);

                holder.txtTemp.setTypeface(fontBold);
                holder.txtTime.setTypeface(font);
                holder.txtRealFeel.setTypeface(font);
                holder.txtRotobh.setTypeface(font);
            }
        }
        return v;
    }

    /**
     * Creates the publisher ad view and requests it with targeting from AwDfpAdsManager for
     * "Listing". The ad view is attached to layout only when an ad arrives, and a failed load
     * keeps the layout hidden.
     */
    private void loadAds(final LinearLayout layout) {
        try {
            mNewsCardAdsView = new PublisherAdView(mContext);
            mNewsCardAdsView.setAdUnitId("YOUR_AD_UNIT_ID");
            // Several sizes are allowed so any of them may be served; the size actually loaded is
            // read back in onAdLoaded.
            mNewsCardAdsView.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, new AdSize(300, 50), new AdSize(300, 100), new AdSize(1, 1));
            AdMobExtras admobExtras = new AdMobExtras(AwDfpAdsManager.getInstance(mContext).getWeatherViewTarget("Listing"));
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(admobExtras).build();
            mNewsCardAdsView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    layout.setVisibility(View.GONE);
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
                        // Ads wider than 300 dp widen their container on small or undefined screen
                        // sizes. A 320 dp banner sets the width to convertDpToPixels(320), while
                        // the 300 dp medium rectangle keeps the layout's own width.
                        if (width > 300) {
                            int screenSize = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
                            if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
                                layout.getLayoutParams().width = AwUtils.convertDpToPixels(mContext, width);
                            }
                        }
                        // The container is shown and the ad view added only here, after a
                        // successful load.
                        layout.setVisibility(View.VISIBLE);
                        layout.addView(mNewsCardAdsView);
                    } catch (Exception e) {
                    }
                    super.onAdLoaded();
                }
            });

            // App events sent by the ad creative are logged and recorded as a "Creative id"
            // analytics event with their name and data.
            mNewsCardAdsView.setAppEventListener(new AppEventListener() {
                @Override
                public void onAppEvent(String name, String data) {
                    Log.e(TAG, "onAppEvent: name : " + name + " Data : " + data);
                    AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Creative id", name, data);
                }
            });

            mNewsCardAdsView.loadAd(adRequest);

        } catch (Exception e) {

        }
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getViewTypeCount() {
        // Three view types are declared, so every listStyle must be 0, 1 or 2, since ListView
        // needs each item view type to be below this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Using listStyle as the view type keeps headers, ad rows and cards from being recycled
        // into each other.
        return getItem(position).listStyle;
    }

    /**
     * Caches a card's views, found once when the card is inflated, so a recycled card is refilled
     * without lookups.
     */
    private class hbhiHolder {

        final AwTextViewDigit txtTime, txtTemp, txtRealFeel, txtRotobh;
        final AwTextView txtStatus, txtWind, txtPrusser, txtDayNightKeyWord;
        final ImageView imgStatus, imgTopImage;

        private hbhiHolder(AwTextViewDigit txtTime, AwTextView txtStatus, AwTextViewDigit txtTemp, AwTextViewDigit txtRealFeel, AwTextView txtWind, AwTextViewDigit txtRotobh, AwTextView txtPrusser, ImageView imgStatus, ImageView imgTopImage, AwTextView txtDayNightKeyWord) {
            this.txtTime = txtTime;
            this.txtStatus = txtStatus;
            this.txtTemp = txtTemp;
            this.txtRealFeel = txtRealFeel;
            this.txtWind = txtWind;
            this.txtRotobh = txtRotobh;
            this.txtPrusser = txtPrusser;
            this.imgStatus = imgStatus;
            this.imgTopImage = imgTopImage;
            this.txtDayNightKeyWord = txtDayNightKeyWord;
        }
    }


}
