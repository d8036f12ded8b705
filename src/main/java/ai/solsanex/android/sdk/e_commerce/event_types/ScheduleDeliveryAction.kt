/*
 * Lists the two delivery-scheduling actions: creating a schedule or updating one.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class ScheduleDeliveryAction {
    schedule, update;
}
