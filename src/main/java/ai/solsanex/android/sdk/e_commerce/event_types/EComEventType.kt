/*
 * Names the ten kinds of e-commerce event, written as lowercase constants.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class EComEventType {
    item, delivery, checkout, cart, schedule_delivery, cancel_checkout, list, rate, promo, cancel_order;
}
