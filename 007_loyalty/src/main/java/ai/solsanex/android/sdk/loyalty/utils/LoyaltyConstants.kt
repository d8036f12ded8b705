package ai.solsanex.android.sdk.loyalty.utils

class LoyaltyConstants {

    companion object {
        /**
         * A const val is inlined into callers, so changing it requires recompiling them.
         */
        const val contentBlockName = "loyalty"
    }
}
