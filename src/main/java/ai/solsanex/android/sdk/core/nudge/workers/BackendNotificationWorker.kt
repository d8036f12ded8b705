/*
 * Turns one serialized nudge handed to this WorkManager job into a posted system notification.
 * doWork reads the JSON from the input data, parses it with Gson and passes it to
 * sendNotification. sendNotification builds a click and a dismiss pending intent that both carry
 * the same JSON, renders the HTML body, and picks a large icon: the downloaded image if there is
 * one, otherwise the rasterized app icon. On Android O and later it also creates the channel, then
 * posts the notification under the nudge's id.
 */
package ai.solsanex.android.sdk.core.nudge.workers

import ai.solsanex.android.sdk.core.nudge.activities.SolsanexNotificationActivity
import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.nudge.receivers.NotificationOnCancelBroadcastReceiver
import ai.solsanex.android.sdk.core.nudge.receivers.NotificationOnClickBroadcastReceiver
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.NotificationConstants

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.Html

import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.Gson

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class BackendNotificationWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {

        /**
         * Fetching the Value of the input Container
         */
        val notificationObject = inputData.getString("notificationObject")

        // The JSON must map onto BackendNudgeMainObject, since its id and action.definition fields
        // are read unchecked below.
        val backendObject = Gson().fromJson(notificationObject, BackendNudgeMainObject::class.java)

        sendNotification(backendObject)

        return Result.success()
    }

    @SuppressLint("LaunchActivityFromNotification", "UnspecifiedImmutableFlag")
    private fun sendNotification(notificationObject: BackendNudgeMainObject) {

        var onClickPendingIntent: PendingIntent
        // The app's own icon resource is used as the small icon and as the fallback large icon.
        val applicationInfo: ApplicationInfo = applicationContext.packageManager.getApplicationInfo(
            applicationContext.packageName,
            0
        )
        val icon = applicationInfo.icon
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From Android 12 a notification tap may not start an activity through a receiver
        // (trampoline restriction), so the tap opens the activity directly there; older versions
        // go through NotificationOnClickBroadcastReceiver.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val onClickIntent = Intent(applicationContext, SolsanexNotificationActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("NOTIFICATION_OBJECT", Gson().toJson(notificationObject))
            }

            // The nudge id as request code keeps different nudges' pending intents apart, so two
            // nudges sharing an id share one intent.
            onClickPendingIntent = PendingIntent.getActivity(applicationContext, notificationObject.id, onClickIntent, CoreConstants.pendingIntentFlags)
        } else {
            val onClickIntent = Intent(applicationContext, NotificationOnClickBroadcastReceiver::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("NOTIFICATION_OBJECT", Gson().toJson(notificationObject))
            }

            onClickPendingIntent = PendingIntent.getBroadcast(applicationContext, notificationObject.id, onClickIntent, CoreConstants.pendingIntentFlags)

        }



        val onCancelIntent = Intent(applicationContext, NotificationOnCancelBroadcastReceiver::class.java)
        onCancelIntent.putExtra("NOTIFICATION_OBJECT", Gson().toJson(notificationObject))

        // This shares the request code with the click broadcast, but PendingIntent matching also
        // compares the target component, so it does not collide with it.
        val onDismissPendingIntent = PendingIntent.getBroadcast(applicationContext, notificationObject.id, onCancelIntent, CoreConstants.pendingIntentFlags)


        // HTML tags in the body become styled text, which is used both as the collapsed text and
        // as the expanded BigTextStyle text.
        val htmlFormattedBody: CharSequence = Html.fromHtml(notificationObject.action.definition.body)
        // Auto-cancel removes the notification on tap, and the delete intent reports when the user
        // clears it.
        val notification = NotificationCompat.Builder(applicationContext, NotificationConstants.NOTIFICATION_CHANNEL)
            .setSmallIcon(icon)
            .setContentTitle(notificationObject.action.definition.title)
            .setContentText(htmlFormattedBody)
            .setDefaults(Notification.DEFAULT_ALL)
            .setStyle(NotificationCompat.BigTextStyle().bigText(htmlFormattedBody))
            .setContentIntent(onClickPendingIntent)
            .setAutoCancel(true)
            .setDeleteIntent(onDismissPendingIntent)


        // Create a new image icon and set it
        val image: Bitmap? = getBitmapFromURL(notificationObject.action.definition.image)

        // The download yields null on any IOException, including a null or malformed URL, or when
        // the bytes do not decode as an image.
        if (image != null) {
            notification.setLargeIcon(image)
        } else {
            // The fallback can itself be null if the icon drawable cannot be loaded, which leaves
            // no large icon set.
            val iconBitmap = vectorToBitmap(context = applicationContext, drawableId = applicationInfo.icon)
            notification.setLargeIcon(iconBitmap)
        }


        // Create or update the notification channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // This repeats the channel id already given to the builder.
            notification.setChannelId(NotificationConstants.NOTIFICATION_CHANNEL)

            val alarmSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val attributes: AudioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            // The channel id doubles as its user-visible name. Recreating an existing channel does
            // not change its lights, vibration or sound, so the settings below apply only the
            // first time.
            val channel = NotificationChannel(NotificationConstants.NOTIFICATION_CHANNEL, NotificationConstants.NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT)

            // Configure the notification channel.
            channel.enableLights(true)

            channel.setLightColor(Color.RED)

            channel.enableVibration(true)

            // The values alternate wait and vibrate times in milliseconds: wait 100, vibrate 200,
            // wait 300, and so on.
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

            channel.setSound(alarmSound, attributes)

            notificationManager.createNotificationChannel(channel)
        }

        // Posting again with the same nudge id replaces the earlier notification instead of adding
        // a second one.
        notificationManager.notify(notificationObject.id, notification.build())

    }

    /**
     * The stream is closed by use and the connection is disconnected in finally, whether decoding
     * succeeds or throws.
     */
    private fun getBitmapFromURL(strURL: String?): Bitmap? {
        return try {
            val url = URL(strURL)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            try {
                val input: InputStream = connection.inputStream
                input.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun vectorToBitmap(context: Context, drawableId: Int): Bitmap? {
        // The drawable is drawn at its intrinsic size onto an ARGB_8888 bitmap, so vector and
        // adaptive icons can also serve as a large icon.
        val drawable = context.getDrawable(drawableId) ?: return null
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        ) ?: return null
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }


}
