/*
 * Runs the SDK's setup and event forwarding, driven by the app lifecycle events passed to init.
 * ON_CREATE names the local storage key, initialises PaperObject and CoreConstants.context, and
 * loads the device id, SDK key and stored user id. It then starts lifecycle listening, logs an
 * open event and logs a login for a stored user id. Later events log resume and background events
 * and toggle CoreConstants flags. track, getUSDRate and updateCatalogItem hand their work to the
 * two API handlers, and the userId field is shared by setup, updateUserId and track.
 */
package ai.solsanex.android.sdk.core

import ai.solsanex.android.sdk.core.builders.BsLogAppEvent
import ai.solsanex.android.sdk.core.builders.BsLogIdentityEvent
import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import ai.solsanex.android.sdk.core.event_types.AppAction
import ai.solsanex.android.sdk.core.event_types.ContentBlock
import ai.solsanex.android.sdk.core.event_types.IdentityAction
import ai.solsanex.android.sdk.core.interfaces.IngestInterface
import ai.solsanex.android.sdk.core.nudge.BackendNudgeScheduler
import ai.solsanex.android.sdk.core.retrofit.api.CatalogAPIHandler
import ai.solsanex.android.sdk.core.retrofit.api.IngestAPIHandler
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.services.AppLifecycleService
import ai.solsanex.android.sdk.core.trackers.LifecycleObject
import ai.solsanex.android.sdk.core.trackers.events.ActivityEvent
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.core.workers.WorkerCaller
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.Lifecycle

internal abstract class SolsanexSetup : IngestInterface {

    private val ingestApiHandler = IngestAPIHandler()
    private val catalogAPIHandler = CatalogAPIHandler()

    /**
     * Stays null until setup reads a stored id or updateUserId sets one, and track sends it as is,
     * so it can be null.
     */
    private var userId : String? = null

    /**
     * The SDK key is loaded first, then the device values go into CoreConstants, and only then is
     * the stored user id read. A backend nudge listener is scheduled only when that id is
     * non-empty.
     */
    @SuppressLint("HardwareIds")
    private fun setup(context: Context) {

        verifyAccessToken(context)

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val deviceOS = "android (${Build.VERSION.SDK_INT})"

        CoreConstants.deviceId = deviceId
        CoreConstants.deviceOS = deviceOS

        // This works only because init calls PaperObject.init just before it calls setup.
        userId = PaperObject.readString(CoreConstants.userIdKey)

        if (!userId.isNullOrEmpty()) {
            // Schedule Nudger Listener
            scheduleBackendNudgeListener(context)
        }

    }

    private fun scheduleBackendNudgeListener(context: Context) {
        val nudgeScheduler = BackendNudgeScheduler()
        nudgeScheduler.backendNudgeScheduler(context = context)
    }

    /**
     * The three flags are overwritten on every call, whatever the event, so the most recent call's
     * values are the ones in effect.
     */
    override fun init(application: Application, event: Lifecycle.Event, pauseSDK: Boolean, autoShowInAppNudge: Boolean, updateImmediately: Boolean) {

        CoreConstants.updateImmediately = updateImmediately
        CoreConstants.pauseSDK = pauseSDK
        CoreConstants.autoShowInAppNudge = autoShowInAppNudge

        when (event) {
            Lifecycle.Event.ON_CREATE -> {

                // The storage key is set before PaperObject.init and setup run.
                createLocalStorageName(application = application)

                PaperObject.init(context = application.applicationContext)
                CoreConstants.context = application.applicationContext

                setup(context = application.applicationContext)

                // Lifecycle Tracking
                LifecycleObject.Builder(application = application)
                    .setActivityEventFilter(listOf(ActivityEvent.CREATE, ActivityEvent.RESUME, ActivityEvent.PAUSE, ActivityEvent.STOP))
                    .setFragmentEventFilter(listOf(ActivityEvent.RESUME, ActivityEvent.PAUSE))
                    .build()
                    .startListening()

                // The open event is logged after lifecycle listening has started.
                logAppEvents(context = application.applicationContext, appEvent = AppAction.open)

                // A login identity event is sent only for a stored id that differs from
                // ANDROID_ID. An id equal to the device id, or no id at all, sends nothing.
                if (!userId.isNullOrEmpty() && userId != CoreConstants.deviceId) {
                    BsLogIdentityEvent.Builder()
                        .init(context = application.applicationContext)
                        .setAppUserId(userId!!)
                        .setIdentifyAction(IdentityAction.login)
                        .build()
                }
            }
            Lifecycle.Event.ON_RESUME -> {
                CoreConstants.isAppOpen = true
                // The resume event and nudge display depend on isAppPaused having been set by an
                // earlier pass. This branch sets it to true only after the check, so each
                // ON_RESUME sees the value left by the previous one.
                if (CoreConstants.isAppPaused) {
                    logAppEvents(context = application.applicationContext, appEvent = AppAction.resume)

                    // nudge worker, update app events
                    if (CoreConstants.autoShowInAppNudge) {
                        val scheduler = BackendNudgeScheduler()
                        scheduler.showInAppMessagesWithDelay(context = application.applicationContext)
                    }
                }
                CoreConstants.isAppPaused = true
            }
            Lifecycle.Event.ON_PAUSE -> {
                CoreConstants.isAppOpen = false
            }
            Lifecycle.Event.ON_STOP -> {

                // Requires the calling thread to have a Looper, such as the main thread, because
                // of the non-null assertion. The background event and the app-events update run
                // 1500 ms later.
                Handler(Looper.myLooper()!!).postDelayed({
                    logAppEvents(context = application.applicationContext, appEvent = AppAction.background)
                    WorkerCaller.updateAppEvents(context = application.applicationContext)

                    Log.d("SolsanexLifecycleLogger", ">> APP ON STOP")
                }, 1500)

                // Start the app lifecycle service
                val sender =
                    Intent(application.applicationContext, AppLifecycleService::class.java)
                // The service starts at once, before the delayed block runs.
                application.applicationContext.startService(sender)
            }
            else -> { }
        }
    }

    /**
     * Uses the label resource when labelRes is non-zero and nonLocalizedLabel otherwise. Any
     * exception gives an empty name, and so a key of just the prefix.
     */
    private fun createLocalStorageName(application: Application) {
        val appName = try {
            val applicationInfo: ApplicationInfo = application.applicationInfo
            val stringId: Int = applicationInfo.labelRes

            if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else application.getString(stringId)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        // For example, the label "My App" gives "SolsanexAndroidPaperDBSDKKey-My-App".
        CoreConstants.paperDbSdkKey = "SolsanexAndroidPaperDBSDKKey-" + appName.replace(" ", "-")
    }

    /**
     * updateImmediately comes from the global flag that init last set, not from a parameter.
     */
    private fun logAppEvents(context: Context, appEvent: AppAction) {
        BsLogAppEvent.Builder()
            .init(context = context)
            .setAppEvent(appEvent)
            .updateImmediately(CoreConstants.updateImmediately)
            .build()
    }

    /**
     * Passing the current id again does nothing. A new id is persisted, copied to the field and to
     * CoreConstants.userId, and the nudge listener is scheduled again.
     */
    override fun updateUserId(context: Context, appUserId: String) {
        if (userId != appUserId) {

            PaperObject.writeString(CoreConstants.userIdKey, appUserId)
            userId = appUserId
            CoreConstants.userId = appUserId

            // Update nudge scheduler
            scheduleBackendNudgeListener(context = context)
        }
    }

    private fun verifyAccessToken(context: Context) {

        try {

            // The manifest is read only while no key is cached, so later calls cost nothing once a
            // key is stored.
            if (CoreConstants.sdkKey.isEmpty()) {
                val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                var key = applicationInfo.metaData.getString("ai.solsanex.android.sdk.APPLICATION_KEY")

                // Falls back to the test key when the main key is missing or empty.
                if (key.isNullOrEmpty()) {
                    key = applicationInfo.metaData.getString("ai.solsanex.android.sdk.TEST.APPLICATION_KEY")
                }

                CoreConstants.sdkKey =  "Bearer $key"
            }

        } catch (e: Exception) {
            // Any failure, such as absent metadata, is turned into the SDK's invalid-key
            // exception.
            ExceptionManager.throwInvalidSdkKeyException()
        }

    }

    override fun track(context: Context, contentBlockName: String, eventType: String, logObject: Any?, updateImmediately: Boolean) {

        verifyAccessToken(context = context)

        // Maps enum names to hyphenated names, so "e_commerce" becomes "e-commerce", and passes
        // any other string through unchanged.
        val cBlockName = when (contentBlockName) {
            ContentBlock.e_commerce.name -> {
                "e-commerce"
            }
            ContentBlock.e_learning.name -> {
                "e-learning"
            }
            else -> {
                contentBlockName
            }
        }

        ingestApiHandler.ingestTrackAPI(
            context = context,
            contentBlock = cBlockName,
            user_id = userId,
            eventType = eventType,
            trackProperties = logObject,
            sdkToken = CoreConstants.sdkKey,
            updateImmediately = updateImmediately
        )
    }

    override fun getUSDRate(
        context: Context,
        fromCurrency: String,
        callback: (rate: Float) -> Unit
    ) {
        // The rate reaches the caller only through the callback, which the ingest handler invokes.
        ingestApiHandler.getUSDRate(
            context = context,
            fromCurrency = fromCurrency,
            callback = callback
        )
    }

    override fun updateCatalogItem(subject: CatalogSubject, catalogObject: Any?) {

        catalogAPIHandler.updateCatalogItem(
            subject = subject,
            catalogObject = catalogObject
        )

    }

}
