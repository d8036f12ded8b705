package ai.solsanex.android.sdk.loyalty.event_types

/**
 * PromoType enum represents a promotion/coupon owned by the user.
 * Currently only supported promo types are add_to_cart & coupon.
 */
public enum class PromoType {
    /**
     * add_to_cart represents a promotion that can be applied on cart/order.
     */
    add_to_cart,
    /**
     * coupon represents a coupon being offered to the user.
     */
    coupon,
}
