/*
 * Enumerates three identity actions as lowercase constants: register, login and logout.
 */
package ai.solsanex.android.sdk.core.event_types

enum class IdentityAction {
    register,
    login,
    logout
}
