package com.quavabex.alarmview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavabex.alarm.Alarm;
import com.quavabex.alarm.StaticWakeLock;
import com.quavabex.framework.entities.AlarmWeatherEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;

/**
 * The ringing alarm: a dialog drawn over other apps (a broadcast receiver has no activity to hold
 * it) with the weather of the alarm's location in the app's language, or without it when the
 * weather could not be had (a null entity). The alarm's tone plays, and
 * the phone vibrates if the alarm says so, until the dialog is dismissed; dismissing also releases
 * StaticWakeLock.
 */
public class AlarmSystemDialog {

    // Wait, vibrate, pause; repeated from the start until dismissed.
    private static final long[] VIBRATE_PATTERN = {0, 800, 600};

    @SuppressWarnings("deprecation")
    public static void showSystemDialog(final Context context, AlarmWeatherEntity alarmWeatherEntity, Alarm alarm) {
        // From Android M drawing over other apps needs the user's permission. Without it there is
        // nothing to show the alarm in; the alarm screens ask the user for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        boolean english = AwUtils.isEnglishLanguage(context);
        AlarmWeatherEntity.clsFiveDayAlarmWeather weather = alarmWeatherEntity == null ? null
                : english ? alarmWeatherEntity.response.en : alarmWeatherEntity.response.ar;

        View view = LayoutInflater.from(context).inflate(english ? R.layout.alarm_system_dialog_en : R.layout.alarm_system_dialog, null);
        ((TextView) view.findViewById(R.id.txtAlarmDialogTime)).setText(alarm.getAlarmTimeString());
        ((TextView) view.findViewById(R.id.txtAlarmDialogLocation)).setText(alarm.getLocationTitle());
        if (weather != null) {
            ((TextView) view.findViewById(R.id.txtAlarmDialogDate)).setText(weather.dn + (english ? ", " : "، ") + weather.d);
            ((TextView) view.findViewById(R.id.txtAlarmDialogDay)).setText(context.getString(
                    english ? R.string.alarm_dialog_day_en : R.string.alarm_dialog_day, weather.day.sd, weather.day.t));
            ((TextView) view.findViewById(R.id.txtAlarmDialogNight)).setText(context.getString(
                    english ? R.string.alarm_dialog_night_en : R.string.alarm_dialog_night, weather.night.sd, weather.night.t));
        }

        final MediaPlayer mediaPlayer = new MediaPlayer();
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(english ? R.string.alarm_dialog_dismiss_en : R.string.alarm_dialog_dismiss, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                } catch (Exception e) {
                }
                vibrator.cancel();
                StaticWakeLock.lockOff();
            }
        });
        Window window = dialog.getWindow();
        window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.show();

        if (alarm.getAlarmTonePath() != null) {
            try {
                mediaPlayer.setDataSource(context, Uri.parse(alarm.getAlarmTonePath()));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                // A tone that cannot be played leaves the alarm silent; the dialog stays.
            }
        }
        if (alarm.getVibrate()) {
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }
}
