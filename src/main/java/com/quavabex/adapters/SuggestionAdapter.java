/*
 * Supplies location suggestions for an autocomplete dropdown. Each time the filter runs with typed
 * text, the text's trailing punctuation is trimmed, it is URL-encoded, crash-log context is
 * recorded and a GET request is queued. The parsed response then replaces the suggestions list,
 * and the view is told to redraw. getCount and getItem read that list rather than ArrayAdapter's
 * own storage, so the rows shown are whatever the latest response delivered. performFiltering
 * returns before the request completes, so the results it reports are the list as it stood when
 * filtering began.
 */
package com.quavabex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.base.CrashlyticsHelper;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.entities.GeosAutoCompleteHelperEntity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.helpers.LoggerHelper;
import com.quavabex.main_app.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<GeosGpsAutoCompleteEntity> {

    /**
     * The list that getCount, getItem and getView all read. returnTheList replaces it with the
     * response's list object instead of copying the entries in.
     */
    private List<GeosGpsAutoCompleteEntity> suggestions = new ArrayList<GeosGpsAutoCompleteEntity>();

    private Activity mContext;

    protected static final String TAG = "SuggestionAdapter";

    public SuggestionAdapter(Activity context) {

        // The layout id passed here does not decide row appearance, since getView inflates its own
        // row layout.
        super(context, android.R.layout.simple_dropdown_item_1line);

        suggestions = new ArrayList<GeosGpsAutoCompleteEntity>();

        mContext = context;

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoCompleteHolder holder;

        // Rows are recycled. A new row gets its two child views looked up once and stored in a
        // holder in the view's tag. A reused row takes the holder back from its tag.
        if (convertView == null) {
            holder = new AutoCompleteHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_auto_complete, null);

            holder.img = (ImageView) convertView.findViewById(R.id.imgAutoCompleteListItem);
            holder.txt = (AwTextView) convertView.findViewById(R.id.txtAutoSuggestListItem);
            convertView.setTag(holder);

        } else {
            holder = (AutoCompleteHolder) convertView.getTag();
        }

        // getItem goes straight to suggestions.get, so this guards only against a null entry, not
        // an out-of-range position.
        if (getItem(position) != null) {
            // The language check picks both the name and the alignment, so English names align
            // left and Arabic names align right.
            holder.txt.setText(AwUtils.isEnglishLanguage(mContext) ? getItem(position).getLname_en() : getItem(position).getLname_ar());
            holder.txt.setGravity(AwUtils.isEnglishLanguage(mContext) ? Gravity.LEFT : Gravity.RIGHT);

            // Pick the country flag from the location prefix
            String prefixIcon = getItem(position).getPrefix();

            // The prefix is compared case-insensitively, so "AE" and "ae" both select the same
            // flag.
            if (prefixIcon.equalsIgnoreCase("ae")) {
                holder.img.setImageResource(R.drawable.mb_flag_ae);
            } else if (prefixIcon.equalsIgnoreCase("ag")) {
                holder.img.setImageResource(R.drawable.mb_flag_ag);
            } else if (prefixIcon.equalsIgnoreCase("bh")) {
                holder.img.setImageResource(R.drawable.mb_flag_bh);
            } else if (prefixIcon.equalsIgnoreCase("eg")) {
                holder.img.setImageResource(R.drawable.mb_flag_eg);
            } else if (prefixIcon.equalsIgnoreCase("iq")) {
                holder.img.setImageResource(R.drawable.mb_flag_iq);
            } else if (prefixIcon.equalsIgnoreCase("jb")) {
                holder.img.setImageResource(R.drawable.mb_flag_jb);
            } else if (prefixIcon.equalsIgnoreCase("jo")) {
                holder.img.setImageResource(R.drawable.mb_flag_jo);
            } else if (prefixIcon.equalsIgnoreCase("km")) {
                holder.img.setImageResource(R.drawable.mb_flag_km);
            } else if (prefixIcon.equalsIgnoreCase("kw")) {
                holder.img.setImageResource(R.drawable.mb_flag_kw);
            } else if (prefixIcon.equalsIgnoreCase("lb")) {
                holder.img.setImageResource(R.drawable.mb_flag_lb);
            } else if (prefixIcon.equalsIgnoreCase("ly")) {
                holder.img.setImageResource(R.drawable.mb_flag_ly);
            } else if (prefixIcon.equalsIgnoreCase("ma")) {
                holder.img.setImageResource(R.drawable.mb_flag_ma);
            } else if (prefixIcon.equalsIgnoreCase("mr")) {
                holder.img.setImageResource(R.drawable.mb_flag_mr);
            } else if (prefixIcon.equalsIgnoreCase("om")) {
                holder.img.setImageResource(R.drawable.mb_flag_om);
            } else if (prefixIcon.equalsIgnoreCase("ps")) {
                holder.img.setImageResource(R.drawable.mb_flag_ps);
            } else if (prefixIcon.equalsIgnoreCase("qa")) {
                holder.img.setImageResource(R.drawable.mb_flag_qa);
            } else if (prefixIcon.equalsIgnoreCase("sa")) {
                holder.img.setImageResource(R.drawable.mb_flag_sa);
            } else if (prefixIcon.equalsIgnoreCase("sd")) {
                holder.img.setImageResource(R.drawable.mb_flag_sd);
            } else if (prefixIcon.equalsIgnoreCase("so")) {
                holder.img.setImageResource(R.drawable.mb_flag_so);
            } else if (prefixIcon.equalsIgnoreCase("sy")) {
                holder.img.setImageResource(R.drawable.mb_flag_sy);
            } else if (prefixIcon.equalsIgnoreCase("tn")) {
                holder.img.setImageResource(R.drawable.mb_flag_tn);
            } else if (prefixIcon.equalsIgnoreCase("ye")) {
                holder.img.setImageResource(R.drawable.mb_flag_ye);
            } else {
                // An unmatched prefix clears the image, so a recycled row does not keep the
                // previous row's flag.
                holder.img.setImageDrawable(null);
            }

        }

        return convertView;
    }

    /** Holder for the list items. */
    private static class AutoCompleteHolder {
        ImageView img;
        AwTextView txt;
    }

    @Override
    public int getCount() {
        // Counts the fetched suggestions, not ArrayAdapter's internal items, which this class
        // never adds to.
        return suggestions.size();
    }

    @Override
    public GeosGpsAutoCompleteEntity getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint sends no request and returns empty results with count 0.
                if (constraint != null) {

                    getParseJsonWCF(constraint.toString());

                    // Assign the values for the auto complete
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // A positive count makes the view re-read the list. Zero or no results invalidate
                // the dropdown, which hides it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return myFilter;
    }

    private void getParseJsonWCF(final String sName) {
        String decodeKeyword = sName;

        try {
            // Cuts a run of characters other than letters, digits and _ (Arabic included), and any
            // space-separated words after it, at the end.
            // "Amman, Jordan" becomes "Amman". "new york" has no such run and is kept.
            decodeKeyword = sName.replaceAll("[^\\p{L}\\p{M}\\p{N}_]+( +[\\p{L}\\p{M}\\p{N}_]+)*$", "");
            // URLEncoder writes spaces as "+", so they are turned into %20, for example "new york"
            // becomes "new%20york".
            decodeKeyword = URLEncoder.encode(decodeKeyword, "utf-8").replace("+", "%20");
        } catch (Exception e) {
            // If trimming or encoding throws, the raw typed text is used unencoded.
            decodeKeyword = sName;
        }

        String url = AWServiceUrls.getWeatherServiceRouteForGeosAutoComplete(mContext, decodeKeyword);

        LoggerHelper.error("GEO Auto complete : " + url);

        CrashlyticsHelper.logLastURL(url);
        CrashlyticsHelper.logDate();
        CrashlyticsHelper.logDeviceInfo();
        CrashlyticsHelper.logSelectedLanguage();
        CrashlyticsHelper.logSelectedLocation();
        CrashlyticsHelper.logSelectedWeatherId();

        try {
            // The response body is parsed into GeosAutoCompleteHelperEntity. Failures reach the
            // empty error listener, which leaves the current suggestions unchanged.
            GsonRequest<GeosAutoCompleteHelperEntity> suggestGetSet = new GsonRequest<GeosAutoCompleteHelperEntity>(Request.Method.GET, url, GeosAutoCompleteHelperEntity.class,
                    new Response.Listener<GeosAutoCompleteHelperEntity>() {
                        @Override
                        public void onResponse(GeosAutoCompleteHelperEntity arg0) {
                            if (arg0 != null && arg0.response != null) {
                                returnTheList(arg0.response.docs);

                                // A response with no documents is recorded as an analytics event
                                // carrying the untrimmed typed text.
                                if (arg0.response.docs.size() == 0) {
                                    AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Favourite Add Location", "Autocomplete missing locations", sName);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }, mContext, false);

            RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
            // The tag lets pending requests of this kind be cancelled as a group through the
            // queue's cancelAll.
            suggestGetSet.setTag("load_data4");
            queue.add(suggestGetSet);
        } catch (Exception ex) {

        }

    }

    /**
     * The old list is cleared before being replaced, which also empties any earlier FilterResults
     * that still holds that same list object. The final notify makes the dropdown re-read getCount
     * and getItem from the new list.
     */
    private void returnTheList(List<GeosGpsAutoCompleteEntity> listData) {
        try {
            notifyDataSetChanged();
            suggestions.clear();
            suggestions = listData;
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

}
