/*
 * Shows a list of alarms, one row each, with the location name, country, flag, time and repeat
 * days, a slide switch and a delete icon. getView looks up each alarm's location through
 * DatabaseManager and wires listeners. A switch tap or drag runs animateSeekButton, which slides
 * and recolours the switch and then saves, broadcasts and may ask for overlay permission. The
 * isSeekingAnimate and isDown flags are shared by every row, so only one toggle can run at a time
 * in the whole list. Deleting goes through a confirmation dialog and reports back through
 * AlarmCallback.
 */
package com.quavabex.alarmview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavabex.alarm.Alarm;
import com.quavabex.alarm.AlarmDatabaseManager;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.custom.controls.AwTextViewDigit;
import com.quavabex.fragments.AwFragmentChangerNew;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one row per alarm, with an on/off slide switch, a delete dialog and a tap-to-edit action.
 * Toggling saves the new state through AlarmDatabaseManager and has the alarms rescheduled.
 */
public class AlarmListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until setMathAlarms supplies a list; positions passed to
     * getItem index straight into it.
     */
    private List<Alarm> alarms = new ArrayList<Alarm>();
    private Context mContext;
    private AlarmCallback mAlarmCallback;
    /**
     * Static, so it is shared by all adapters; each constructor loads it again from assets.
     */
    private static Typeface font;

    /**
     * Set when a toggle starts and cleared 150 ms after its animation ends, so taps and drags on
     * any row are ignored for about 300 ms.
     */
    private boolean isSeekingAnimate;
    /**
     * Marks that the current touch gesture has already triggered a toggle.
     */
    private boolean isDown;

    public AlarmListAdapter(Context pContext, AlarmCallback pAlarmCallback) {
        this.mContext = pContext;
        this.mAlarmCallback = pAlarmCallback;
        font = Typeface.createFromAsset(mContext.getAssets(), "NeoSansPro_0.ttf");
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Alarm getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than the alarm's own id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.new_row_alarm_list_element, null);
        }

        // In English a fresh English layout is inflated on every call, so the recycled or newly
        // inflated view from above is set aside in that case.
        if (AwUtils.isEnglishLanguage(mContext)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.new_row_alarm_list_element_en, null);
        }

        final Alarm alarm = getItem(position);
        // Looks the location up by location and weather point first, then falls back to the
        // favorites lookup by location id as a string.
        GeosGpsAutoCompleteEntity appLocation = DatabaseManager.getInstance(mContext).getGeosLocationByLocationId(alarm.getLocationID(), alarm.getWeatherPointID());

        if (appLocation == null)
            appLocation = DatabaseManager.getInstance(mContext).getFavoriteLocationByLocationId(String.valueOf(alarm.getLocationID()));

        String awLocationTitle;
        String awCountryTitle;

        // The location and country names both follow the app language: English fields when it is
        // English, Arabic fields otherwise.
        if (AwUtils.isEnglishLanguage(mContext)) {
            awLocationTitle = appLocation.getLname_en();
        } else {
            awLocationTitle = appLocation.getLname_ar();
        }


        if (AwUtils.isEnglishLanguage(mContext)) {
            awCountryTitle = appLocation.getCname_en();
        } else {
            awCountryTitle = appLocation.getCname_ar();
        }
        final AwTextView alarmLocationTitle = (AwTextView) view.findViewById(R.id.txtAlarmLocationTitle);
        alarmLocationTitle.setText(awLocationTitle);

        final LinearLayout rightView = (LinearLayout) view.findViewById(R.id.right_view);
        final LinearLayout linerAlarmDaysView = (LinearLayout) view.findViewById(R.id.alarm_days_view);

        final AwTextView alarmCountryTitle = (AwTextView) view.findViewById(R.id.txtAlarmListCountryName);
        alarmCountryTitle.setText(awCountryTitle);

        final AwTextViewDigit alarmTimeView = (AwTextViewDigit) view.findViewById(R.id.textView_alarm_time);
        alarmTimeView.setText(alarm.getAlarmTimeString());
        alarmTimeView.setTypeface(font);

        // The flag resource is looked up by name from the alarm prefix; an exception while setting
        // the image is swallowed and the layout's own image stays.
        final int imgFlagResourceID = ResourcesHelper.loadFlagFromResources(view.getContext(), "cir_flag_" + alarm.getPrefix());
        final ImageView imgAlarmLocationFlag = (ImageView) view.findViewById(R.id.imgAlarmListFlag);

        try {
            imgAlarmLocationFlag.setImageResource(imgFlagResourceID);
        } catch (Exception ignored) {
        }

        final AwTextView alarmDaysView = (AwTextView) view.findViewById(R.id.textView_alarm_days);
        alarmDaysView.setText(alarm.getRepeatDaysString(mContext));

        final ImageView imgDeleteAlarm = (ImageView) view.findViewById(R.id.imgMenuRow);

        final LinearLayout seekButton = (LinearLayout) view.findViewById(R.id.seek_button);
        final RelativeLayout seekBar = (RelativeLayout) view.findViewById(com.aw.framework.R.id.seek_bar);

        // The knob is 35 dp square. An off alarm has it pushed 35 dp from the left on the grey
        // background with a light grey days strip; an on alarm has it at margin 0 with the blue
        // button and a blue strip. animateSeekButton moves between these same two positions.
        if (!alarm.getAlarmActive()) {
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(AwUtils.convertDpToPixels(mContext, 35f), AwUtils.convertDpToPixels(mContext, 35f));
            buttonParams.leftMargin = AwUtils.convertDpToPixels(mContext, 35f);
            buttonParams.topMargin = 0;
            buttonParams.bottomMargin = 0;
            buttonParams.rightMargin = 0;

            seekButton.setLayoutParams(buttonParams);
            seekButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.seekbar_bg));

            linerAlarmDaysView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_light));
        } else {
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(AwUtils.convertDpToPixels(mContext, 35f), AwUtils.convertDpToPixels(mContext, 35f));
            buttonParams.leftMargin = 0;
            buttonParams.topMargin = 0;
            buttonParams.bottomMargin = 0;
            buttonParams.rightMargin = 0;

            seekButton.setLayoutParams(buttonParams);
            seekButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.seekbar_button_blue));

            linerAlarmDaysView.setBackgroundColor(mContext.getResources().getColor(R.color.aw_blue));
        }

        // Each handler passes the alarm's current state, and animateSeekButton flips it, so
        // repeated taps alternate on and off.
        seekButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pV) {
                if (!isSeekingAnimate) {
                    animateSeekButton(seekButton, linerAlarmDaysView, alarm.getAlarmActive(), alarm);
                }
            }
        });

        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View pV, MotionEvent pEvent) {
                // isDown limits a drag to one toggle per gesture and is cleared on ACTION_UP or ACTION_CANCEL.
                // Returning true consumes the move so it is not handled again, and the release
                // ending such a drag is consumed too. Other events return false, so clicks still
                // reach the click listener.
                if (pEvent.getAction() == MotionEvent.ACTION_MOVE && !isSeekingAnimate && !isDown) {
                    isDown = true;
                    animateSeekButton(seekButton, linerAlarmDaysView, alarm.getAlarmActive(), alarm);
                    return true;
                }
                if (pEvent.getAction() == MotionEvent.ACTION_UP || pEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    boolean wasDown = isDown;
                    isDown = false;
                    return wasDown && pEvent.getAction() == MotionEvent.ACTION_UP;
                }
                return false;
            }
        });

        // Same drag logic as on the bar, so dragging either the knob or the track toggles once per
        // gesture.
        seekButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View pV, MotionEvent pEvent) {
                if (pEvent.getAction() == MotionEvent.ACTION_MOVE && !isSeekingAnimate && !isDown) {
                    isDown = true;
                    animateSeekButton(seekButton, linerAlarmDaysView, alarm.getAlarmActive(), alarm);
                    return true;
                }
                if (pEvent.getAction() == MotionEvent.ACTION_UP || pEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    boolean wasDown = isDown;
                    isDown = false;
                    return wasDown && pEvent.getAction() == MotionEvent.ACTION_UP;
                }
                return false;
            }
        });

        seekBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pV) {
                if (!isSeekingAnimate) {
                    animateSeekButton(seekButton, linerAlarmDaysView, alarm.getAlarmActive(), alarm);
                }
            }
        });
        // The delete icon only opens the confirmation dialog; nothing is removed until the user
        // confirms.
        imgDeleteAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pV) {
                showDeleteDialog(alarm);
            }
        });


        // Opens the add-alarm screen with this alarm in the bundle under "alarm", so it is edited
        // rather than created. Every part of the row except the switch and delete icon uses it.
        View.OnClickListener goAlarmAdd = new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                Bundle alarmBundle = new Bundle();
                alarmBundle.putSerializable("alarm", alarm);
                AwFragmentChangerNew.getInstance().changeFragment("add_alarm_fragment", alarmBundle);
                AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Alarm", "Edit", "Clicked");

            }
        };

        alarmCountryTitle.setOnClickListener(goAlarmAdd);
        imgAlarmLocationFlag.setOnClickListener(goAlarmAdd);
        alarmLocationTitle.setOnClickListener(goAlarmAdd);
        alarmDaysView.setOnClickListener(goAlarmAdd);
        rightView.setOnClickListener(goAlarmAdd);
        alarmTimeView.setOnClickListener(goAlarmAdd);
        view.setOnClickListener(goAlarmAdd);
        return view;
    }

    /**
     * Animates the switch from isActive to the opposite state, then saves the change. isActive is
     * the state before the toggle.
     */
    private void animateSeekButton(final LinearLayout seekButton, final LinearLayout linerAlarmDaysView, final boolean isActive, final Alarm alarm) {
        // Logs the new state: an active alarm logs "Off" and an inactive one logs "On".
        AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Alarm", "Status", isActive ? "Off" : "On");
        isSeekingAnimate = true;
        // Cross-fades the knob background from its current drawable to the other one over 150 ms,
        // the same length as the slide.
        Drawable[] drawables = new Drawable[2];
        if (isActive) {
            drawables[0] = mContext.getResources().getDrawable(R.drawable.seekbar_button_blue);
            drawables[1] = mContext.getResources().getDrawable(R.drawable.seekbar_bg);
        } else {
            drawables[0] = mContext.getResources().getDrawable(R.drawable.seekbar_bg);
            drawables[1] = mContext.getResources().getDrawable(R.drawable.seekbar_button_blue);
        }
        TransitionDrawable crossfader = new TransitionDrawable(drawables);
        seekButton.setBackgroundDrawable(crossfader);
        crossfader.startTransition(150);

        // The slide distance equals the off margin used in getView, so the knob ends where a fresh
        // row would draw it.
        final int newLeftMargin = AwUtils.convertDpToPixels(mContext, 35f);
        Animation buttonAnimation = new Animation() {

            @Override
            protected void applyTransformation(float pInterpolatedTime, Transformation pT) {
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(AwUtils.convertDpToPixels(mContext, 35f), AwUtils.convertDpToPixels(mContext, 35f));
                // Turning off moves the margin from 0 to the full distance and turning on moves it
                // back. For example, with 35 dp equal to 70 px, halfway through turning off gives
                // (int)(70 * 0.5) = 35 px.
                buttonParams.leftMargin = isActive ? (int) (newLeftMargin * pInterpolatedTime) : (int) (newLeftMargin * (1 - pInterpolatedTime));
                buttonParams.topMargin = 0;
                buttonParams.bottomMargin = 0;
                buttonParams.rightMargin = 0;

                seekButton.setLayoutParams(buttonParams);
            }
        };
        buttonAnimation.setDuration(150);
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation pAnimation) {
            }

            @Override
            public void onAnimationRepeat(Animation pAnimation) {

            }

            // The change is stored and broadcast only once the slide finishes, so the saved state
            // matches the final knob position.
            @Override
            public void onAnimationEnd(Animation pAnimation) {
                alarm.setAlarmActive(!isActive);
                AlarmDatabaseManager.getInstance(mContext).updateAlarm(alarm);
                // An explicit broadcast to AlarmServiceBroadcastReciever in this package, sent
                // after the database update so the receiver reads the new state.
                mContext.sendBroadcast(new Intent(mContext, AlarmServiceBroadcastReciever.class), null);
                // The lock is held another 150 ms after the slide ends. The no-argument Handler
                // posts to the looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isSeekingAnimate = false;
                    }
                }, 150);

                // Only turning an alarm on can raise the overlay-permission dialog; turning it off
                // only greys the days strip.
                if (!isActive) {
                    linerAlarmDaysView.setBackgroundColor(mContext.getResources().getColor(R.color.aw_blue));

                    //check to see if alarm is enabled but app in not enabled to draw on top
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(mContext)) {
                            showAlarmErrorDialog();
                        }
                    }

                } else {
                    linerAlarmDaysView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_light));
                }
            }
        });
        seekButton.startAnimation(buttonAnimation);
    }

    /**
     * Shows alert dialog to inform user that alarms will not work due to lack of overlay permission.
     * Only called for API version 23 and above
     */
    private void showAlarmErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Title, message and button labels all pick English or Arabic strings from the same
        // language check.
        builder.setTitle(AwUtils.isEnglishLanguage(mContext) ? R.string.alarm_permission_title_en : R.string.alarm_permission_title);
        builder.setMessage(AwUtils.isEnglishLanguage(mContext) ? R.string.alarm_permission_message_en : R.string.alarm_permission_message);
        builder.setNegativeButton(AwUtils.isEnglishLanguage(mContext) ? mContext.getString(R.string.no_en): mContext.getString(R.string.no), null);
        builder.setPositiveButton(AwUtils.isEnglishLanguage(mContext) ? mContext.getString(R.string.yes_en): mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing yes sends the user to the system settings screen; choosing no just
                // closes the dialog.
                checkDrawOverlayPermission();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Redirect user to the overlay permission settings screen.
     * Only does anything on API version 23 and above
     */
    private void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The package: URI opens the overlay setting for this app directly rather than the
            // list of all apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(intent);
        }
    }

    /**
     * Replaces the backing list by reference without calling notifyDataSetChanged, so the caller
     * must do that for the rows to redraw.
     */
    public void setMathAlarms(final List<Alarm> pAlarms) {
        alarms = pAlarms;
    }

    private void showDeleteDialog(final Alarm pAlarmObj) {
        AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Alarm", "Delete", "Clicked");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // Same lookup order as getView: the location table first, then favorites only when that
        // returns null.
        final GeosGpsAutoCompleteEntity location = DatabaseManager.getInstance(mContext).getGeosLocationByLocationId(pAlarmObj.getLocationID(), pAlarmObj.getWeatherPointID());

        GeosGpsAutoCompleteEntity jcLocation = null;

        if (location == null) {
            jcLocation = DatabaseManager.getInstance(mContext).getFavoriteLocationByLocationId(String.valueOf(pAlarmObj.getLocationID()));
        }
        String locationTitle = "";

        if (AwUtils.isEnglishLanguage(mContext)) {
            if (location != null) {
                locationTitle = location.getLname_en() + ", " + location.getCname_en();
            } else {
                locationTitle = jcLocation.getLname_en() + ", " + jcLocation.getCname_en();
            }

        } else {
            if (location != null) {
                // Arabic titles join name and country with the Arabic comma; English titles use a
                // Latin comma.
                locationTitle = location.getLname_ar() + "، " + location.getCname_ar();
            } else {
                locationTitle = jcLocation.getLname_ar() + "، " + jcLocation.getCname_ar();
            }
        }

        alertDialogBuilder.setTitle(mContext.getString(AwUtils.isEnglishLanguage(mContext) ? R.string.alarm_dialog_delete_location_title_en: R.string.alarm_dialog_delete_location_title));
        String text = "";

        if (AwUtils.isEnglishLanguage(mContext)) {
            // The message format gets two arguments in order: the joined location title, then the
            // alarm's time string.
            text = String.format(mContext.getString(R.string.alarm_dialog_delete_location_message_en), locationTitle, pAlarmObj.getAlarmTimeString());
        } else {
            text = String.format(mContext.getString(R.string.alarm_dialog_delete_location_message), locationTitle, pAlarmObj.getAlarmTimeString());
        }

        alertDialogBuilder.setMessage(text).setPositiveButton(mContext.getString(AwUtils.isEnglishLanguage(mContext) ? R.string.yes_en: R.string.alarm_dialog_delete_location_btn_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The alarm is removed from the database before the callback runs, so the callback
                // can reload a list that no longer has it.
                AlarmDatabaseManager.getInstance(mContext).deleteAlarm(pAlarmObj.getId());
                mAlarmCallback.onDeleteAlarm();
                AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Alarm", "Delete Dialog", "Yes");
            }
        }).setNegativeButton(mContext.getString(AwUtils.isEnglishLanguage(mContext) ? R.string.no_en: R.string.alarm_dialog_delete_location_btn_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling only closes the dialog and logs the choice; the alarm stays.
                dialog.cancel();
                AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Alarm", "Delete Dialog", "No");
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Implemented by the owner of the list and called once after each confirmed delete.
     */
    public interface AlarmCallback {

        public void onDeleteAlarm();
    }
}
