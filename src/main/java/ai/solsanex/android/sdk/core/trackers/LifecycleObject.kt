/*
 * Events move from the platform callbacks, through a name filter, to one SolsanexLifecycleListener
 * built on the application context. Nothing is registered until startListening is called on the
 * built object. Activity callbacks are registered once for the whole application, and fragment
 * callbacks are added to each FragmentActivity when it is created. Because both filters start
 * empty, only the event names added through the Builder are ever delivered.
 */
package ai.solsanex.android.sdk.core.trackers

import ai.solsanex.android.sdk.core.trackers.events.ActivityEvent
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Turns the application's activity callbacks, and the fragment callbacks of each FragmentActivity,
 * into ActivityEvent strings. Only the events named in the filters reach the listener.
 */
class LifecycleObject private constructor(
    private val application: Application,
    private val activityEventFilter: List<String>,
    private val fragmentEventFilter: List<String>
) {

    /**
     * Receives only the events that pass the filters. The fragment variant is given
     * fragment.context, which is null for a fragment that is not attached.
     */
    interface Listener {
        fun onReceiveActivityEvent(activity: Activity, event: String, bundle: Bundle?)
        fun onReceiveFragmentEvent(fragment: Fragment, context: Context?, event: String, bundle: Bundle?)
    }

    /**
     * The application is required. With no setter called, both filters stay empty and no event
     * reaches the listener.
     */
    data class Builder(
        private var application: Application,
        private var activityEventFilter: List<String> = emptyList(),
        private var fragmentEventFilter: List<String> = emptyList()
    ) {
        /**
         * Filtering is an exact string membership test, so entries must equal the ActivityEvent
         * constants.
         */
        fun setActivityEventFilter(activityEventFilter: List<String>) = apply { this.activityEventFilter = activityEventFilter }

        fun setFragmentEventFilter(fragmentEventFilter: List<String>) = apply { this.fragmentEventFilter = fragmentEventFilter }

        fun build() = LifecycleObject(application, activityEventFilter, fragmentEventFilter)
    }

    /**
     * Each call creates a new listener and registers new callbacks, so calling it twice delivers
     * every event twice.
     */
    fun startListening() {
        val listener: Listener = SolsanexLifecycleListener(application.applicationContext)

        fun fragmentEvent(fragment: Fragment, event: String, bundle: Bundle? = null) {
            // The filter is checked before the listener is called, so rejected events cost only a
            // list lookup.
            if (event in fragmentEventFilter) listener.onReceiveFragmentEvent(fragment, fragment.context, event, bundle)
        }

        // A single callbacks object is shared by every FragmentActivity created after listening
        // starts.
        val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) = fragmentEvent(f, ActivityEvent.CREATE, savedInstanceState)
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) = fragmentEvent(f, ActivityEvent.START)
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = fragmentEvent(f, ActivityEvent.RESUME)
            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = fragmentEvent(f, ActivityEvent.PAUSE)
            override fun onFragmentStopped(fm: FragmentManager, f: Fragment) = fragmentEvent(f, ActivityEvent.STOP)
            // Save-state events carry the outgoing bundle; every other event except create passes
            // null.
            override fun onFragmentSaveInstanceState(fm: FragmentManager, f: Fragment, outState: Bundle) = fragmentEvent(f, ActivityEvent.SAVE_INSTANCE_STATE, outState)
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) = fragmentEvent(f, ActivityEvent.DESTROY)
        }

        fun activityEvent(activity: Activity, event: String, bundle: Bundle? = null) {
            if (event in activityEventFilter) listener.onReceiveActivityEvent(activity, event, bundle)
        }

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
                activityEvent(activity, ActivityEvent.CREATE, savedInstanceState)
            }
            override fun onActivityStarted(activity: Activity) = activityEvent(activity, ActivityEvent.START)
            override fun onActivityResumed(activity: Activity) = activityEvent(activity, ActivityEvent.RESUME)
            override fun onActivityPaused(activity: Activity) = activityEvent(activity, ActivityEvent.PAUSE)
            override fun onActivityStopped(activity: Activity) = activityEvent(activity, ActivityEvent.STOP)
            // The bundle passed on is the outState that the system is about to save.
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = activityEvent(activity, ActivityEvent.SAVE_INSTANCE_STATE, outState)
            override fun onActivityDestroyed(activity: Activity) = activityEvent(activity, ActivityEvent.DESTROY)
        })
    }
}
