package ai.solsanex.android.sdk.loyalty.utils

internal class LoyaltyConstants {
    companion object {
        /**
         * As a const val, this string is inlined into each use site at compile time.
         */
        const val moduleName: String = "loyalty"
    }
}
