/*
 * Holds shared notification settings: fixed channel names and an id as constants, plus vars that
 * any caller can change at runtime.
 */
package ai.solsanex.android.sdk.core.utils

object NotificationConstants {

    // Notification
    const val NOTIFICATION_CHANNEL = "Solsanex_NOTIFICATION_CHANNEL"

    /**
     * 5000 milliseconds gives a five-second default delay.
     */
    var IN_APP_MESSAGE_INITIAL_DELAY_IN_MILLIS = 5000L

    var INGEST_NOTIFICATION_INTERVAL_TIME: Long = 10000
    const val INGEST_NOTIFICATION_ID = 90
    const val INGEST_NOTIFICATION_CHANNEL = "Solsanex_INGEST_NOTIFICATION_CHANNEL"
    var INGEST_NOTIFICATION_ENABLED = true
    var INGEST_NOTIFICATION_TITLE = "Backing up events"
    var INGEST_NOTIFICATION_DESCRIPTION = "Please wait while we are backing up events."
}
