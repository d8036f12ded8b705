package ai.solsanex.android.sdk.e_commerce.utils

import android.annotation.SuppressLint
import android.content.Context

class ECommerceConstants {
    companion object {
        const val contentBlockName = "e-commerce"

        /**
         * A static Context outlives Activities, so an Activity context stored here leaks.
         */
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
        var impressionItemsList = ArrayList<String>()
    }
}
