/*
 * Holds one string constant per lifecycle stage, each equal to its own name, in the companion of
 * an annotation class.
 */
package ai.solsanex.android.sdk.core.trackers.events

/**
 * SOURCE retention drops the annotation from compiled output, but the constants below can still be
 * used.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ActivityEvent {
    companion object {
        const val CREATE: String = "CREATE"
        const val START: String = "START"
        const val RESUME: String = "RESUME"
        const val PAUSE: String = "PAUSE"
        const val STOP: String = "STOP"
        const val SAVE_INSTANCE_STATE: String = "SAVE_INSTANCE_STATE"
        const val DESTROY: String = "DESTROY"
    }
}
