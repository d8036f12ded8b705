/*
 * Three lowercase ways of reacting to a push notification, with open first, so its ordinal is
 * zero.
 */
package ai.solsanex.android.sdk.core.event_types

enum class PushNotificationReactType {
    open,discard, block
}
