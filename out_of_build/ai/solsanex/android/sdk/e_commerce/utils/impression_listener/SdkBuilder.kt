/*
 * Chains settings onto a ClientConfig.Builder and hands the built config to the given SdkManager.
 */
package ai.solsanex.android.sdk.e_commerce.utils.impression_listener

import ai.solsanex.android.sdk.e_commerce.utils.impression_listener.sdk.SdkManager

import android.app.Application

class SdkBuilder(private val sdkManager: SdkManager) {
    private val clientConfigBuilder = ClientConfig.Builder()

    /**
     * Returning this allows chaining, as in withLoggingEnabled(false).configure(app).
     */
    fun withLoggingEnabled(enabled: Boolean): SdkBuilder {
        clientConfigBuilder.loggingEnabled = enabled
        return this
    }

    fun initialize(application: Application) {
        configure(application)
    }

    fun configure(application: Application) {
        // A new ClientConfig is built on each call, so setter changes made between calls apply at
        // the next configure.
        sdkManager.configure(application, clientConfigBuilder.build())
    }
}
