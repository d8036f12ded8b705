package ai.solsanex.android.sdk.payments.event_models

/** The ISO 4217 currency codes, upper case (USD, EUR, ...). */
typealias InternalCurrencyCode = com.neovisionaries.i18n.CurrencyCode
