package ai.solsanex.android.sdk.loyalty.event_types

/**
 * Actions for a promotion/coupon.
 * Currently only view and apply actions are supported.
 */
public enum class PromoAction {
    /**
     * view represents that the promotion/coupon was viewed
     */
    view,
    /**
     * apply represents that the promotion/coupon was applied
     */
    apply,
}
