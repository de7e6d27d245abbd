/*
 * Renders notification rows, choosing an English or default layout from the app language and
 * caching the row's six views in a holder. Each bind fills the title, date, day name, time and
 * AM/PM, and colours the arrow grey for read items and orange otherwise.
 */
package com.quavabex.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<NotificationEntity>{

    private Context mContext;
    List<NotificationEntity> mList;
    FragmentManager fragmentManager;
    /**
     * objects is passed to ArrayAdapter and also kept as mList, so both refer to the same list.
     */
    public NotificationAdapter(Context context, int textViewResourceId,
                        List<NotificationEntity> objects, FragmentManager fragmentMngr) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mList = objects;
        fragmentManager = fragmentMngr;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        notificationHolder holder;
        if (view == null) {

            // The default layout is inflated first and then replaced by the English layout when
            // the app language is English.
            view = LayoutInflater.from(mContext).inflate(R.layout.new_row_notification_right, parent, false);

            if(AwUtils.isEnglishLanguage(mContext)){
                view = LayoutInflater.from(mContext).inflate(R.layout.new_row_notification_right_en, parent, false);

            }

            holder = new notificationHolder(
                    (AwTextView) view.findViewById(R.id.txtNotificationDescription),
                    (AwTextView) view.findViewById(R.id.txtRightNotDayName),
                    (AwTextView) view.findViewById(R.id.txtRightNotTime),
                    (AwTextView) view.findViewById(R.id.txtRightNotAmOrPm),
                    (AwTextView) view.findViewById(R.id.txtRightNotDate),
                    (ImageView) view.findViewById(R.id.arrow_image)
            );

            view.setTag(holder);
        } else {
            // A recycled view is expected to carry the holder that was set when it was created.
            holder = (notificationHolder) convertView.getTag();
        }

        NotificationEntity item = mList.get(position);

        holder.txtDescription.setText(item.getTitle());

        // English shows the plain date; otherwise each date is followed by its literal suffix, so
        // "12/05" and "03/11" display as "12/05مـ - 03/11هـ".
        if (AwUtils.isEnglishLanguage(mContext)) {
            holder.Date.setText(item.getDate());
        } else {
            holder.Date.setText(item.getDate() + "مـ" + " - " + item.getHijriDate() + "هـ");
        }


        holder.txtDayName.setText(item.getDayName());
        holder.txtTime.setText(item.getTime());
        holder.txtAmPm.setText(item.getAmPm());
        // Only getIsRead() == 1 counts as read; any other value, 0 included, shows the orange
        // arrow.
        if(item.getIsRead() == 1){
            holder.arrowImage.setImageResource(AwUtils.isEnglishLanguage(mContext) ? R.drawable.arrows_grey_en : R.drawable.arrows_grey);
        } else {
            holder.arrowImage.setImageResource(AwUtils.isEnglishLanguage(mContext) ? R.drawable.arrows_orange_en : R.drawable.arrows_orange);
        }
        return view;

    }

    @Override
    public int getCount() {
        // The count comes from mList, the same list given to the superclass.
        return mList.size();
    }

    /**
     * Holds the row's views so that rebinding skips findViewById.
     */
    private class notificationHolder {

        final AwTextView txtDescription;
        final AwTextView txtDayName;
        final AwTextView txtTime;
        final AwTextView txtAmPm;
        final AwTextView Date;
        final ImageView arrowImage;

        private notificationHolder(AwTextView txtDescription, AwTextView txtDayName, AwTextView txtTime ,AwTextView txtAmPm , AwTextView Date, ImageView arrowImage){
            this.txtDescription = txtDescription;
            this.txtDayName = txtDayName;
            this.txtTime = txtTime;
            this.txtAmPm = txtAmPm;
            this.Date = Date;
            this.arrowImage = arrowImage;
        }
    }


}
