/*
 * Hosts the Flutter app and connects it to native features through one method channel. Dart can
 * ask whether the launch came from a widget, request a delayed redraw of every placed home-screen
 * widget, or upload a file to an S3 bucket. Before a JPEG is uploaded, it is rewritten on disk
 * according to its EXIF orientation, then handed to a TransferUtility whose listener answers the
 * Dart call later. Notification channels are created before the Flutter activity starts. Each
 * onStart enqueues the unique periodic worker that refreshes widgets in the background.
 */
package com.quavabex.main_app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.AudioAttributes
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.quavabex.weatherwidget.ui.WeatherWidget
import com.quavabex.weatherwidget.ui.WeatherWidgetFull
import com.quavabex.weatherwidget.ui.WeatherWidgetPrayer
import unnamed.TransferUtilityFactory
import unnamed.UploadParams
import unnamed.updateFullWidget
import unnamed.updatePrayerWidget
import unnamed.updateSmallWidget
import com.ryanheise.audioservice.AudioServiceFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit

/**
 * Flutter host activity. It registers the three widget receivers, answers the
 * "quavabex.mainapp/aws" channel, and schedules the periodic widget worker on every start.
 */
class MainActivity: AudioServiceFragmentActivity() {
    /**
     * Dart code reaches handleMethodCall only through a MethodChannel opened with this same name.
     */
    private val channelName = "quavabex.mainapp/aws"

    companion object {
        /**
         * Picks the branch by method name. Each recognised branch answers result either at once
         * or, for uploads, later from the transfer callback.
         */
        private fun handleMethodCall(activity:MainActivity,
            call: MethodCall,
            result: MethodChannel.Result) {
            Log.i("UPLOAD MEDIA", "UPLOAD MEDIA")

            when (call.method) {
                "is_comming_from_widget" -> result.success(activity.isComingFromWidget())
                "update_widgets" -> { activity.refreshWidgetsDelayed(); result.success(null) }
                "uploadMedia" -> {
                    // Only the first map in the argument list is used, and any further entries are
                    // ignored. An empty list throws IndexOutOfBoundsException, and a missing or
                    // non-String entry throws at its cast.
                    val uploads = call.arguments as ArrayList<HashMap<String, Any>>
                    val upload = uploads[0]
                    val accessKey = upload["accessKey"] as String
                    val accessSecret = upload["accessSecret"] as String
                    val sessionKey = upload["sessionKey"] as String
                    val bucket = upload["bucket"] as String
                    val key = upload["key"] as String
                    val endPoint = upload["endPoint"] as String
                    val contentType = upload["contentType"] as String
                    val path = upload["path"] as String
                    val file = File(path)

                    // Only the exact type "image/jpeg" is rotated first; every other content type
                    // is uploaded unchanged.
                    if(contentType == "image/jpeg") {
                        val fixed = activity.fixImageOrientation(file)
                        // Returning after the error reply keeps the upload from starting, so the
                        // call is not answered twice.
                        if(fixed == false) {
                            result.error("Image Rotation","Cant rotate image", null)
                            return
                        }
                    }
                    // The Dart call is answered from the transfer listener on COMPLETED or on an
                    // error, or at once with an error if no TransferUtility is created.
                    activity.uploadFile(UploadParams(
                        awsAccessKey = accessKey  ,
                        awsSecretKey = accessSecret   ,
                        awsBucket = bucket  ,
                        awsKey = key ,
                        awsEndPoint = endPoint,
                        sessionToken = sessionKey), file) { success: Boolean, message: String? ->
                        if (success) {
                            Log.i("UPLOAD MEDIA", "SUCCESS")
                            result.success(true)
                        } else {
                            Log.i("UPLOAD MEDIA ERROR ", "\"$message")
                            // Every upload failure uses the fixed code "404"; the detail is in
                            // message, built by uploadFile.
                            result.error("404", message, null)
                        }
                    }
                }
                else -> { }
            }
        }

        /**
         * Looks up the ids of every placed instance of the three widget providers and redraws
         * them: prayer widgets first, then small, then full. A provider with no placed widgets
         * yields an empty array, so its loop does nothing.
         */
        private fun updateAllWidgets(activity: MainActivity) {
            val appWidgetManager = AppWidgetManager.getInstance(activity.applicationContext)
            val appWidgetIds: IntArray = appWidgetManager.getAppWidgetIds(ComponentName(activity.applicationContext, WeatherWidget::class.java))
            val appWidgetIdsFull: IntArray = appWidgetManager.getAppWidgetIds(ComponentName(activity.applicationContext, WeatherWidgetFull::class.java))
            val appWidgetIdsPrayer: IntArray = appWidgetManager.getAppWidgetIds(ComponentName(activity.applicationContext, WeatherWidgetPrayer::class.java))
            for (appWidgetId in appWidgetIdsPrayer) {
                updatePrayerWidget(activity, appWidgetManager, appWidgetId)
            }

            for (appWidgetId in appWidgetIds) {
                updateSmallWidget(activity, appWidgetManager, appWidgetId)
            }

            for (appWidgetId in appWidgetIdsFull) {
                updateFullWidget(activity, appWidgetManager, appWidgetId)
            }
        }

    }

    /**
     * The three receivers are registered at runtime against custom action strings, so broadcasts
     * with those actions reach them while the registration lasts. The Dart channel is wired after
     * them.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        val weatherWidget = WeatherWidget()
        val weatherWidgetFull = WeatherWidgetFull()
        val weatherWidgetPrayer = WeatherWidgetPrayer()
        val smallFilter = IntentFilter("com.quavabex.main_app.ui.WeatherWidget.UPDATE_WIDGET")
        val fullFilter = IntentFilter("com.quavabex.main_app.ui.WeatherWidget.UPDATE_WIDGET_FULL")
        val prayerFilter = IntentFilter("com.quavabex.main_app.ui.WeatherWidget.UPDATE_WIDGET_PRAYER")

        registerReceiver(weatherWidget, smallFilter)
        registerReceiver(weatherWidgetFull, fullFilter)
        registerReceiver(weatherWidgetPrayer, prayerFilter)
        // Captured so the channel lambda can hand the activity to the companion handler, which
        // reaches activity state only through this reference.
        val activity = this
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName).setMethodCallHandler{ call: MethodCall, result: MethodChannel.Result -> MainActivity.handleMethodCall(activity, call, result) }
    }

    /**
     * Creates four channels: three high-importance channels with their own sounds, and "silent" at
     * low importance, which reuses the awnotification sound.
     */
    fun createNotificationChannels() {
        createNotificationChannel(R.raw.awnotification, "quavabex", NotificationManager.IMPORTANCE_HIGH)
        createNotificationChannel(R.raw.thunder, "awthunder", NotificationManager.IMPORTANCE_HIGH)
        createNotificationChannel(R.raw.awnotification, "silent", NotificationManager.IMPORTANCE_LOW)
        createNotificationChannel(R.raw.awprayernotification, "prayer", NotificationManager.IMPORTANCE_HIGH)
    }


    fun createNotificationChannel(soundId: Int, channelId: String, importance: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + applicationContext.packageName + "/" + soundId)
            val attributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
            val notificationChannel = NotificationChannel(channelId, channelId, importance)
            notificationChannel.setSound(sound, attributes)
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            print("Notification channel created $channelId")
        } else {
            print("Android OS does not support notification channeling")
        }
    }

    /**
     * Reads the "from_widget" extra of the intent that launched the activity; it is false when the
     * extra is absent.
     */
    fun isComingFromWidget(): Boolean
    {
        return intent.getBooleanExtra("from_widget", false)
    }

    /**
     * Channels are created before super.onCreate, so they exist before the Flutter engine starts
     * and before any notification is posted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        createNotificationChannels()
        super.onCreate(savedInstanceState);
    }

    override fun onStart() {
        super.onStart()

        // Asks for a run every 30 minutes with a 15-minute flex window, so each run may fall in
        // the last 15 minutes of its period.
        val workRequest = PeriodicWorkRequestBuilder<UpdateWidgetWorker>(30, TimeUnit.MINUTES, 15, TimeUnit.MINUTES)
                .build()
        // With KEEP and the unique name "update_widget", repeated onStart calls leave an already
        // enqueued schedule and its timer untouched.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("update_widget", ExistingPeriodicWorkPolicy.KEEP, workRequest)
    }

    /**
     * The redraw runs 3000 ms later on the looper of the calling thread. The "update_widgets"
     * branch replies success(null) right after this call, so Dart gets its answer before the
     * widgets change.
     */
    fun refreshWidgetsDelayed() {
        val activity = this
        Handler().postDelayed({
             updateAllWidgets(activity)
        }, 3000)
    }

    /**
     * Maps EXIF orientation codes to clockwise degrees; for example, ORIENTATION_ROTATE_90 gives
     * 90. Flipped, transposed, normal and undefined codes all give 0.
     */
    private fun exifRotationDegrees(orientation: Int): Int {
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    // Rewrites the JPEG in place, rotated according to its EXIF orientation.
    private fun fixImageOrientation(file: File) : Boolean {
        // The image is always decoded and re-encoded at quality 100, even when the angle is 0.
        // Bitmap.compress writes pixels only, so the old orientation tag is not carried into the
        // new file.
        return try {
            val exif = ExifInterface(file.path)
            // If decodeFile returns null, bitmap.width throws a NullPointerException. That
            // exception passes through both IOException handlers.
            val bitmap = BitmapFactory.decodeFile(file.path)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val rotationAngle = exifRotationDegrees(orientation)
            val matrix = Matrix()
            if (orientation.toFloat() != 0f)
                matrix.preRotate(rotationAngle.toFloat())
            // With a 90 or 270 degree matrix, width and height swap; for example, a 4000x3000
            // bitmap becomes 3000x4000.
            val adjustedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

            try {
                // Opening the stream truncates the original file, so the source bytes are replaced
                // by the rotated image.
                val fos: OutputStream = FileOutputStream(file)
                adjustedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
        } catch (ex: IOException) {
            Log.i("Rotate  image", "Failed to get Exif data", ex)
            return false
        }

    }


    /**
     * onResult gets (true, null) on COMPLETED and (false, message) on error or when no
     * TransferUtility is created. All other states are only logged.
     */
    private fun uploadFile(params: UploadParams, file: File, onResult: (Boolean, String?) -> Unit) {
        val tag = "UPLOAD MEDIA"
        Log.i("START UPLOADING", tag)
        // The factory receives the temporary credentials, session token and endpoint from the Dart
        // arguments.
        val transferUtility: TransferUtility? = TransferUtilityFactory().create(this , params.awsAccessKey, params.awsSecretKey,
                params.sessionToken, params.awsEndPoint)
        if(transferUtility !=null){
            val transferObserver = transferUtility.upload(
                params.awsBucket,
                params.awsKey,
                file
            )

            transferObserver.setTransferListener(
                    object : TransferListener {
                        override fun onStateChanged(id: Int, state: TransferState) {
                            print(state)

                            if (state == TransferState.COMPLETED) {
                                Log.i("TransferState $state", tag)
                                onResult(true, null)
                            }
                            else {
                                Log.i("TransferState $state", tag)
                            }

                        }

                        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                            Log.i("onProgressChanged", tag)
                            print("onProgressChanged") }

                        override fun onError(id: Int, ex: Exception) {
                            Log.i("ERROR " + ex.message, tag)
                            // Builds the error text from the transfer id and exception message,
                            // for example "onError code : 7 timeout".
                            onResult(false, "onError code : "+ id +" "+ ex.message)
                        }
                    }
           )
        } else {
            onResult(false, "Upload: Cant create transfer utility")
        }
    }

}
