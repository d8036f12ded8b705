/*
 * Measures how long each activity and each of the app's own fragments stays resumed, and reports
 * every activity visit as a page event with its fragment visits attached. A fragment's pause adds
 * a timed PageObject to the shared CoreConstants.fragmentList. An activity's resume and stop move
 * those entries into previousFragmentList, and the stop builds one BsLogPageEvent for the activity
 * that was left. The timing depends on callback order: pause sets the current start time and title
 * aside, because the next activity's resume overwrites startTime before the old activity's stop
 * arrives. Visits of one second or less are not reported.
 */
package ai.solsanex.android.sdk.core.trackers

import ai.solsanex.android.sdk.core.builders.BsLogPageEvent
import ai.solsanex.android.sdk.core.event_models.PageObject
import ai.solsanex.android.sdk.core.trackers.events.ActivityEvent
import ai.solsanex.android.sdk.core.utils.BsPageEvent
import ai.solsanex.android.sdk.core.utils.CoreConstants
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment

class SolsanexLifecycleListener(private val context: Context) : LifecycleObject.Listener {
    private var startTime: Long? = null
    /**
     * Holds the start time of the activity that last paused, so its STOP can still compute a
     * duration after the next RESUME has replaced startTime.
     */
    private var previousStartTime: Long? = null
    /**
     * Cleared only after a report is built, so entries from a visit too short to report carry over
     * into the next report.
     */
    private val previousFragmentList = arrayListOf<PageObject>()
    private var previousActivityName: String = ""
    private var fragmentStartTime: Long? = null

    override fun onReceiveActivityEvent(activity: Activity, event: String, bundle: Bundle?) {

        when (event) {
            ActivityEvent.RESUME -> {
                // The previous activity has paused, which kept its start time for its own STOP
                // report; that STOP comes after this resume.
                CoreConstants.currentActivity = activity
                startTime = System.currentTimeMillis()
                // Fragment entries recorded before this resume belong to the activity that was
                // left; distinct() drops equal entries.
                previousFragmentList.addAll(CoreConstants.fragmentList.distinct())

                CoreConstants.fragmentList.clear()
            }
            ActivityEvent.PAUSE -> {
                // Falls back to the last segment of the class name, for example "ui.MainActivity"
                // becomes "MainActivity".
                previousActivityName = BsPageEvent.pageTitle.ifEmpty {
                    getActivityName(activity.localClassName)
                }
                previousStartTime = startTime
            }
            ActivityEvent.STOP -> {

                if(CoreConstants.fragmentList.isNotEmpty())
                    previousFragmentList.addAll(CoreConstants.fragmentList.distinct())
                CoreConstants.fragmentList.clear()

                if (previousStartTime != null) {
                    // For example, 2500 ms becomes 2.5 seconds, which passes the one-second check
                    // below.
                    val diffTime = (System.currentTimeMillis() - previousStartTime!!)
                    val secondsInMilli = 1000f
                    val elapsedSeconds: Float = diffTime.div(secondsInMilli)
                    val pathName = getActivityPath(activity.packageName, activity.localClassName)
                    if (elapsedSeconds > 1 && !activity.javaClass.name.contains(".nudge.activities.SolsanexNotificationActivity")) {
                        BsLogPageEvent.Builder()
                            .init(context)
                            .setPath(pathName)
                            .setTitle(previousActivityName)
                            .setContentBlock(BsPageEvent.pageContentBlock)
                            .setDuration(CoreConstants.roundOffFloat(elapsedSeconds))
                            .setSubPageList(previousFragmentList)
                            .setMeta(BsPageEvent.pageMeta)
                            .updateImmediately(CoreConstants.updateImmediately)
                            .build()
                        previousFragmentList.clear()
                    }
                }

            }

            ActivityEvent.CREATE -> {
                CoreConstants.currentActivity = activity
                // Cleared on create so that a title set for an earlier screen is not reused; the
                // PAUSE branch reads it.
                BsPageEvent.pageTitle =  ""
            }

            else -> {}
        }

        Log.d("LifeCycleCallback", "ACTIVITY IS ${activity.localClassName} >>> $event")

    }


    override fun onReceiveFragmentEvent(
        fragment: Fragment,
        context: Context?,
        event: String,
        bundle: Bundle?
    ) {
        if (event == ActivityEvent.RESUME) {

            // Only fragments whose canonical class name contains the host activity's package name
            // are timed; all others are ignored.
            if(verifyFragmentClassPath(fragment)){
                fragmentStartTime = System.currentTimeMillis()

                if(BsPageEvent.fragmentTitle.isEmpty())
                // A title already set before the resume is kept.
                BsPageEvent.fragmentTitle = getFragmentName(fragment.javaClass.canonicalName!!)
            }



        } else if (event == ActivityEvent.PAUSE) {


            if (verifyFragmentClassPath(fragment)) {
                if (fragmentStartTime != null) {
                    val diffTime = (System.currentTimeMillis() - fragmentStartTime!!)
                    val secondsInMilli = 1000f
                    val elapsedSeconds: Float = diffTime.div(secondsInMilli)
                    if (elapsedSeconds > 1) {
                        CoreConstants.fragmentList.add(
                            PageObject(
                                path = getFragmentPath(fragment.javaClass.canonicalName!!),
                                title = BsPageEvent.fragmentTitle,
                                duration = CoreConstants.roundOffFloat(elapsedSeconds)
                            )
                        )
                        // Reset only when a visit is recorded; after a short visit, the old start
                        // time stays until the next RESUME replaces it.
                        fragmentStartTime = null
                    }
                }
                // Reset after every visit, recorded or not, so the next fragment starts with an
                // empty title.
                BsPageEvent.fragmentTitle = ""
            }

        }
        Log.d("LifeCycleCallback", "FRAGMENT IS ${fragment} >>> $event")
    }


    /**
     * For package "com.app" and class "ui.MainActivity", this returns "com.app .ui", with the
     * space kept as written; a class name without a dot returns the package alone.
     */
    private fun getActivityPath(path: String, className: String): String {
        return if (className.lastIndexOf(".") == -1) {
            path
        } else {
            "$path .${className.substring(0, className.lastIndexOf("."))}"
        }
    }

    private fun getActivityName(className: String): String {
        return className.substring(className.lastIndexOf(".") + 1)
    }


    private fun verifyFragmentClassPath(f: Fragment): Boolean =
        f.javaClass.canonicalName!!.contains(f.requireActivity().packageName)


    /**
     * For "com.app.ui.HomeFragment", this returns "com.app.ui", while getFragmentName below
     * returns "HomeFragment".
     */
    private fun getFragmentPath(fullPath: String): String =
        fullPath.substring(0, fullPath.lastIndexOf("."))


    private fun getFragmentName(fullPath: String): String =
        fullPath.substring(fullPath.lastIndexOf(".") + 1)

}
