/*
 * Sends each e-commerce event type through its builder and checks the fields that reach the ingest
 * server. It also covers catalog updates, USD rates, item impression tracking and the input each
 * builder rejects. Most tests build one or two events and read them back with sent by type name.
 * The catalog and impression tests also read the server's catalogs or the stored event queue.
 */
package ai.solsanex.android.sdk

import ai.solsanex.android.sdk.e_commerce.builders.BsLogCancelCheckoutEvent
import ai.solsanex.android.sdk.e_commerce.builders.BsLogCancelOrderEvent
import ai.solsanex.android.sdk.e_commerce.builders.BsLogCartEvent
import ai.solsanex.android.sdk.e_commerce.builders.BsLogCheckoutEvent
import ai.solsanex.android.sdk.e_commerce.builders.BsLogDeliveryEvent
import ai.solsanex.android.sdk.e_commerce.builders.BsLogItemEvent
import ai.solsanex.android.sdk.e_commerce.builders.BsLogListEvent
import ai.solsanex.android.sdk.e_commerce.builders.BsLogPromoEvent
import ai.solsanex.android.sdk.e_commerce.builders.BsLogRateEvent
import ai.solsanex.android.sdk.e_commerce.builders.BsLogScheduleDeliveryEvent
import ai.solsanex.android.sdk.e_commerce.catalog_models.BloodCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.DrugCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.MedicalEquipmentCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.OxygenCatalogModel
import ai.solsanex.android.sdk.e_commerce.event_models.InternalCurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_models.ItemTypeModel
import ai.solsanex.android.sdk.e_commerce.event_models.meta_models.BloodMetaModel
import ai.solsanex.android.sdk.e_commerce.event_types.CancelType
import ai.solsanex.android.sdk.e_commerce.event_types.CartAction
import ai.solsanex.android.sdk.e_commerce.event_types.DeliveryAction
import ai.solsanex.android.sdk.e_commerce.event_types.ItemAction
import ai.solsanex.android.sdk.e_commerce.event_types.ItemType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemViewAction
import ai.solsanex.android.sdk.e_commerce.event_types.ListAction
import ai.solsanex.android.sdk.e_commerce.event_types.ListType
import ai.solsanex.android.sdk.e_commerce.event_types.ScheduleDeliveryAction
import ai.solsanex.android.sdk.e_commerce.impression_listerner.BshItemImpressionListener
import ai.solsanex.android.sdk.e_commerce.impression_listerner.event_model.ItemImpressionModel
import ai.solsanex.android.sdk.core.builders.Solsanex
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Robolectric

class ECommerceTest : SdkTest() {

    /**
     * Fixed at quantity 2 and price 9.99, so only the id, type, currency and meta vary between
     * items.
     */
    private fun item(id: String, type: String = "book", currency: String = "USD", meta: Any? = null) = ItemModel(id, 2, 9.99f, currency, type, meta = meta)

    @Test
    fun itemEventCarriesRateOneInUsdAndLookedUpRateOtherwise() {
        // Not sent at once; the next event's updateImmediately lets both go out together.
        BsLogItemEvent.Builder().init(app).setItemAction(ItemAction.detail).setItem(item("i1")).setSearchId("s1").build()
        BsLogItemEvent.Builder().init(app).setItemViewAction(ItemViewAction.view).setItem(item("i2", currency = "EUR")).updateImmediately(true).build()
        // Sorted by item id because the two events may arrive in either order.
        val items = sent("item", 2).sortedBy { it["item"].asJsonObject["id"].asString }
        // A USD item carries usd_rate 1.0, and the search id passes through unchanged.
        assertEquals(listOf("detail", "i1", "s1", "1.0"), listOf(items[0]["action"], items[0]["item"].asJsonObject["id"], items[0]["search_id"], items[0]["usd_rate"]).map { it.asString })
        // A EUR item gets the looked-up rate, 1 / 0.92 ≈ 1.087.
        assertEquals(1 / 0.92f, items[1]["usd_rate"].asFloat, 1e-4f)
    }

    @Test
    fun itemViewsUpdateTheCatalogOfEachSubject() {
        // Each key is both an item type and the catalog subject expected on the server.
        val catalogs = mapOf(
            "drug" to DrugCatalogModel(name = "Aspirin", market_id = "m", packaging = "box", supplier_id = "s", supplier_name = "S", active_ingredients = arrayListOf("asa")),
            "blood" to BloodCatalogModel(market_id = "m", blood_component = "Platelets", blood_group = "O+", packaging = "bag", packaging_size = 1f, packaging_unit = "l"),
            "oxygen" to OxygenCatalogModel(market_id = "m", packaging = "cylinder", packaging_size = 10f, packaging_unit = "l"),
            "medical_equipment" to MedicalEquipmentCatalogModel(name = "Mask", market_id = "m", packaging = "box", packaging_size = 1f, packaging_unit = "pc", category = "ppe", supplier_id = "s", supplier_name = "S"))
        catalogs.forEach { (type, model) ->
            BsLogItemEvent.Builder().init(app).setItemAction(ItemAction.view).setItem(item("c-$type", type)).setCatalogProperties(model).build()
        }
        sent("item", 4)
        // For each key, the server catalog must hold exactly the item "c-" plus that key.
        await("catalogs") { catalogs.keys.all { server.catalogs().has(it) } }
        catalogs.keys.forEach { assertEquals("c-$it", server.catalogs()[it].asJsonArray.single().asJsonObject["id"].asString) }
    }

    @Test
    fun cartEventIsSent() {
        // 19.98 is two items at 9.99 and is expected back as cart_price.
        BsLogCartEvent.Builder().init(app).setCartId("cart-1").setCartAction(CartAction.add_item).setCartPrice(19.98)
            .setCurrency(InternalCurrencyCode.USD).setItem(item("i1")).build()
        val cart = sent("cart").single()
        assertEquals(listOf("cart-1", "add_item", "19.98", "USD", "i1"), listOf(cart["id"], cart["action"], cart["cart_price"], cart["currency"], cart["item"].asJsonObject["id"]).map { it.asString })
    }

    @Test
    fun checkoutEventCarriesItemsAndTheirMeta() {
        // An item can be added as raw JSON; the comma inside reason must survive parsing intact.
        BsLogCheckoutEvent.Builder().init(app).setOrderId("o-1").setCartId("cart-1").setPrice(30.0).setCurrency("USD")
            .addItem("""{"id":"b1","quantity":1,"price":30,"currency":"USD","type":"blood","meta":{"cross_matching":true,"reason":"surgery, urgent"}}""")
            .addItem(item("i1")).build()
        // Without debug mode, a checkout whose items are in another currency is dropped.
        Solsanex.Builder().disableDebugMode()
        // Its only item is in EUR while the checkout is in USD; single() below proves that only
        // o-1 went out.
        BsLogCheckoutEvent.Builder().init(app).setOrderId("o-2").setCartId("cart-2").setPrice(9.99).setCurrency("USD").addItem(item("e1", currency = "EUR")).build()
        val checkout = sent("checkout").single()
        // setPrice(30.0) comes back as cart_price "30.0", with usd_rate 1.0 for a USD checkout.
        assertEquals(listOf("o-1", "cart-1", "30.0", "1.0"), listOf(checkout["id"], checkout["cart_id"], checkout["cart_price"], checkout["usd_rate"]).map { it.asString })
        // The meta of the item added as JSON stays a nested JSON object.
        val meta = checkout["items"].asJsonArray[0].asJsonObject["meta"].asJsonObject
        assertEquals("surgery, urgent", meta["reason"].asString)
        assertEquals(true, meta["cross_matching"].asBoolean)
    }

    @Test
    fun cancelCheckoutAsCartAndAsOrder() {
        // Runs once per CancelType value, which gives one cancel_checkout event each, expected in
        // cart-then-order order.
        CancelType.values().forEach {
            BsLogCancelCheckoutEvent.Builder().init(app).setCheckoutId("x-$it").setCancelType(it).setCancelReason("late")
                .addItem(ItemTypeModel("i1", "book")).addItem(ItemTypeModel("i1", "book")).build()
        }
        val cancels = sent("cancel_checkout", 2)
        assertEquals(listOf("cart", "order"), cancels.map { it["type"].asString })
        // The same item added twice appears only once.
        assertEquals(1, cancels[0]["items"].asJsonArray.size())
    }

    @Test
    fun cancelOrderEventIsSent() {
        // Types may be given as an enum or as a string; both are kept in the order they were
        // added.
        BsLogCancelOrderEvent.Builder().init(app).setOrderId("o-1").addOrderItemType(ItemType.drug).addOrderItemType("book").setCancelReason("moved").build()
        val cancel = sent("cancel_order").single()
        assertEquals(listOf("drug", "book"), cancel["types"].asJsonArray.map { it.asString })
    }

    @Test
    fun deliveryEventIsSent() {
        BsLogDeliveryEvent.Builder().init(app).setOrderId("o-1").setDeliveryId("d-1").setDeliveryAction(DeliveryAction.delivered).build()
        val delivery = sent("delivery").single()
        assertEquals(listOf("d-1", "o-1", "delivered"), listOf("id", "order_id", "action").map { delivery[it].asString })
    }

    @Test
    fun scheduleDeliveryEventIsSent() {
        BsLogScheduleDeliveryEvent.Builder().init(app).setOrderId("o-1").isUrgent(true).setScheduleDeliveryAction(ScheduleDeliveryAction.schedule)
            .setDeliveryDateTime("1797600000000").build()
        val schedule = sent("schedule_delivery").single()
        // isUrgent(true) is sent as is_urgent "true".
        assertEquals(listOf("o-1", "true", "schedule"), listOf("order_id", "is_urgent", "action").map { schedule[it].asString })
        // The epoch milliseconds passed as a string come back as a timestamp in delivery_ts; only
        // its date part is checked.
        assertEquals(true, schedule["delivery_ts"].asString.startsWith("2026-12-18T"))
    }

    @Test
    fun listEventIsSent() {
        BsLogListEvent.Builder().init(app).setListType(ListType.favourite).setListId("l-1").setItemId("i1").setListAction(ListAction.add_item).setQuantity(3).build()
        // A list event without a list id or item id, as the test treats a view of the whole list.
        BsLogListEvent.Builder().init(app).setListType(ListType.cart).setListAction(ListAction.view).build()
        val (list, wholeList) = sent("list", 2)
        assertEquals(listOf("favourite", "l-1", "i1", "add_item", "3"), listOf("list_type", "list_id", "item_id", "list_action", "quantity").map { list[it].asString })
        assertEquals(listOf("cart", "view"), listOf("list_type", "list_action").map { wholeList[it].asString })
        // Fields left unset are omitted rather than sent as null.
        assertEquals(false, wholeList.has("item_id"))
    }

    @Test
    fun rateEventIsSent() {
        BsLogRateEvent.Builder().init(app).setOrderId("o-1").setRating(4).build()
        val rate = sent("rate").single()
        // The integer rating 4 comes back as "4.0".
        assertEquals(listOf("o-1", "4.0"), listOf("id", "rate").map { rate[it].asString })
    }

    @Test
    fun promoEventIsSent() {
        BsLogPromoEvent.Builder().init(app).setPromoId("p-1").setItemId("i1").build()
        val promo = sent("promo").single()
        assertEquals(listOf("p-1", "i1"), listOf("id", "item_id").map { promo[it].asString })
        // The promo event is tagged with the e-commerce block.
        assertEquals("e-commerce", events("promo").single()["block"].asString)
    }

    @Test
    fun itemImpressionsAreLoggedOncePerVisibleItem() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val list = listOn(activity, rows = 5)
        // The second model argument is null for all three items; rows 0 to 2 are visible, so all
        // three should be seen.
        val items = (1..3).map { ItemImpressionModel(item("i$it"), null) }.toMutableList()
        // Before the data loads, tracking and a collection update see empty lists.
        BshItemImpressionListener.trackRecyclerView(list, { emptyList() }, "s0")
        BshItemImpressionListener.onCollectionUpdated("grid", "s0", emptyList())
        // Tracked twice with the same source and search id; the second call must add no
        // impressions.
        BshItemImpressionListener.trackRecyclerView(list, { items }, "s1")
        BshItemImpressionListener.trackRecyclerView(list, { items }, "s1")
        // The new rows are found off the main thread; they are queued before the upload.
        await("impressions queued") { PaperObject.readEvents()!!.count { it.eventType == "item" } == 3 }
        // Exactly three queued item events show that the repeated call and the empty lists added
        // nothing.
        val impressions = sent("item", 3)
        // Gives any late duplicate time to be queued before the properties are checked.
        Thread.sleep(200)
        assertEquals(listOf("i1", "i2", "i3"), props("item").map { it["item"].asJsonObject["id"].asString })
        assertEquals(setOf("impression"), impressions.map { it["action"].asString }.toSet())
        // A second list, in euros, is tracked; then the first one pages in two more items.
        BshItemImpressionListener.trackRecyclerView(listOn(activity, rows = 1), { listOf(ItemImpressionModel(item("e1", currency = "EUR"), null)) }, "s2")
        // Added before the scroll, so rows 3 and 4 have items when they appear; listOn sets the
        // row sizes.
        items.addAll((4..5).map { ItemImpressionModel(item("i$it"), null) })
        list.scrollBy(0, 250)
        // At least three new events: i4, i5 and e1.
        await("new impressions queued") { PaperObject.readEvents()!!.size >= 3 }
        val paged = sent("item", 6).filter { it["item"].asJsonObject["id"].asString in setOf("i4", "i5") }
        // Items paged into the first list keep its search id s1 and, being in USD, rate 1.0. The
        // euro item e1 is filtered out here.
        assertEquals(listOf("s1:1.0", "s1:1.0"), paged.map { "${it["search_id"].asString}:${it["usd_rate"].asString}" })
    }

    @Test
    fun invalidInputIsRejected() {
        // No item action is set.
        assertThrows(NullPointerException::class.java) { BsLogItemEvent.Builder().init(app).setItem(item("i1")).build() }
        // "EURO" is not a code the builder accepts, and the builder throws even before init.
        assertThrows(IllegalArgumentException::class.java) { BsLogCartEvent.Builder().setCurrency("EURO") }
        // A blood item added to a checkout without meta makes the builder throw.
        assertThrows(NullPointerException::class.java) { BsLogCheckoutEvent.Builder().init(app).addItem(item("b1", "blood")) }
        // Meta of a kind that does not match the item type is rejected.
        assertThrows(IllegalArgumentException::class.java) { BsLogCheckoutEvent.Builder().init(app).addItem(item("o1", "oxygen", meta = BloodMetaModel())) }
        assertThrows(NullPointerException::class.java) {
            // A blood catalog with only market_id set is incomplete, so build throws.
            BsLogItemEvent.Builder().init(app).setItemAction(ItemAction.view).setItem(item("b1", "blood")).setCatalogProperties(BloodCatalogModel(market_id = "m")).build()
        }
    }
}
