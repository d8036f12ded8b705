/*
 * Lists the three stock levels an item can have, from in stock to out.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class ItemStockStatus {
    in_stock, low_stock, out_of_stock;
}
