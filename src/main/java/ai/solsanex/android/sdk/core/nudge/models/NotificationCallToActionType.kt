/*
 * Names the two call-to-action kinds a notification can have, visible only inside this module.
 */
package ai.solsanex.android.sdk.core.nudge.models

internal enum class NotificationCallToActionType {
    add_to_cart,
    redirect,
}
