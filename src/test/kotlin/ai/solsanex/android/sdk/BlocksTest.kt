/*
 * Drives each builder of the e-learning, loyalty and payments blocks through its fluent setters
 * and build, then reads back what was sent through the sent and events helpers. Most tests build
 * one event and compare chosen fields of its single payload, as text, against the values set,
 * which also checks the JSON keys each event model writes. The payment tests add currency, rate
 * and large-amount cases. The last test lists the exception type each missing field or unknown
 * name is expected to raise.
 */
package ai.solsanex.android.sdk

import ai.solsanex.android.sdk.e_learning.builders.BsLogExamEvent
import ai.solsanex.android.sdk.e_learning.builders.BsLogModuleEvent
import ai.solsanex.android.sdk.e_learning.builders.BsLogQuestionEvent
import ai.solsanex.android.sdk.e_learning.event_types.ExamAction
import ai.solsanex.android.sdk.e_learning.event_types.ModuleLogAction
import ai.solsanex.android.sdk.e_learning.event_types.QuestionAction
import ai.solsanex.android.sdk.loyalty.builders.BsLogLevelEvent
import ai.solsanex.android.sdk.loyalty.builders.BsLogLoyaltyItemEvent
import ai.solsanex.android.sdk.loyalty.builders.BsLogLoyaltyListEvent
import ai.solsanex.android.sdk.loyalty.builders.BsLogMilestoneEvent
import ai.solsanex.android.sdk.loyalty.builders.BsLogPromoEvent
import ai.solsanex.android.sdk.loyalty.builders.BsLogUpdateLoyaltyEvent
import ai.solsanex.android.sdk.loyalty.event_models.PromoItemObject
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyItemAction
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyListType
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyType
import ai.solsanex.android.sdk.loyalty.event_types.MilestoneAction
import ai.solsanex.android.sdk.loyalty.event_types.PromoAction
import ai.solsanex.android.sdk.loyalty.event_types.PromoType
import ai.solsanex.android.sdk.loyalty.event_types.UpdateLoyaltyType
import ai.solsanex.android.sdk.payments.builders.BsLogDeferredPaymentEvent
import ai.solsanex.android.sdk.payments.builders.BsLogPaymentMethodEvent
import ai.solsanex.android.sdk.payments.event_types.PaymentAction
import ai.solsanex.android.sdk.payments.event_types.PaymentMethod
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class BlocksTest : SdkTest() {

    /**
     * Reads each key's value as a string, in the order the keys are given, so numbers and booleans
     * compare in their JSON text form: 8.5f becomes "8.5". A missing key makes this[it] null, and
     * asString then throws.
     */
    private fun JsonObject.values(vararg keys: String) = keys.map { this[it].asString }

    @Test
    fun moduleEventIsSent() {
        BsLogModuleEvent.Builder().init(app).setModuleId("mod-1").setModuleProgress(40).setModuleAction(ModuleLogAction.view).build()
        // The progress set as the Int 40 comes back as "40", and the action as the enum constant's
        // name.
        assertEquals(listOf("mod-1", "40", "view"), sent("module").single().values("id", "progress", "action"))
        // events gives whole event records rather than their properties; their block field names
        // the module group.
        assertEquals("e-learning", events("module").single()["block"].asString)
    }

    @Test
    fun examEventIsSent() {
        BsLogExamEvent.Builder().init(app).setExamId("ex-1").setExamAction(ExamAction.result).setScore(8.5f).isPassed(true).build()
        // The score 8.5f and the isPassed(true) boolean are both compared as text.
        assertEquals(listOf("ex-1", "result", "8.5", "true"), sent("exam").single().values("id", "action", "score", "is_passed"))
    }

    @Test
    fun questionEventIsSent() {
        BsLogQuestionEvent.Builder().init(app).setQuestionId("q-1").setExamId("ex-1").setQuestionAction(QuestionAction.answer).setAnswerId("a-2").build()
        // The question payload carries the exam id under exam_id, beside its own id.
        assertEquals(listOf("q-1", "ex-1", "answer", "a-2"), sent("question").single().values("id", "exam_id", "action", "answer_id"))
    }

    @Test
    fun levelEventIsSent() {
        BsLogLevelEvent.Builder().init(app).setPreviousLevel(1).setNewLevel(2).setModuleId("mod-1").build()
        // Both level numbers come back as text, and the module id is under module_id.
        assertEquals(listOf("1", "2", "mod-1"), sent("level").single().values("prev_level", "new_level", "module_id"))
        // This matches LoyaltyConstants.moduleName, which the milestone and promo builders pass to
        // track as contentBlockName.
        assertEquals("loyalty", events("level").single()["block"].asString)
    }

    @Test
    fun milestoneEventIsSent() {
        // setAction with the enum stores the constant's name, so the payload's action reads
        // achieved.
        BsLogMilestoneEvent.Builder().init(app).setMilestoneId("ms-1").setAction(MilestoneAction.achieved).build()
        assertEquals(listOf("ms-1", "achieved"), sent("milestone").single().values("id", "action"))
    }

    @Test
    fun loyaltyItemEventIsSent() {
        BsLogLoyaltyItemEvent.Builder().init(app).setItemId("li-1").setLoyaltyType(LoyaltyType.reward).setAction(LoyaltyItemAction.complete).build()
        // The loyalty type is sent under type, and the item action under action.
        assertEquals(listOf("li-1", "reward", "complete"), sent("loyalty_item").single().values("item_id", "type", "action"))
    }

    @Test
    fun loyaltyListEventIsSent() {
        BsLogLoyaltyListEvent.Builder().init(app).setListId("ll-1").setLoyaltyType(LoyaltyType.challenge).setListType(LoyaltyListType.popular).build()
        // The list type is sent under sub_type, beside the loyalty type under type.
        assertEquals(listOf("ll-1", "challenge", "popular"), sent("loyalty_list").single().values("list_id", "type", "sub_type"))
    }

    @Test
    fun updateLoyaltyEventKeepsOnlyTheFieldOfItsType() {
        // A milestone id is set as well, but with the points type only points is expected in the
        // payload.
        BsLogUpdateLoyaltyEvent.Builder().init(app).updateLoyaltyType(UpdateLoyaltyType.points).setPoints(50).setMilestoneId("ms-1").build()
        val update = sent("update_loyalty").single()
        assertEquals(listOf("points", "50"), update.values("type", "points"))
        // has checks for the key itself, so the key must be absent; a key holding JSON null would
        // still count as present.
        assertEquals(false, update.has("milestone_id"))
    }

    @Test
    fun loyaltyPromoEventIsSentWithItems() {
        // One item is added as an object and one as JSON text. The text uses the keys id and type,
        // the same keys the sent items are read by below.
        BsLogPromoEvent.Builder().init(app).setPromoId("p-1").setPromoAction(PromoAction.apply).setPromoType(PromoType.coupon).setPromoTitle("Ten off")
            .addItem(PromoItemObject("i1", "book")).addItem("""{"id":"i2","type":"drug"}""").build()
        val promo = sent("promo").single()
        assertEquals(listOf("p-1", "apply", "coupon", "Ten off"), promo.values("id", "action", "type", "title"))
        // The items keep the order they were added in, because distinctBy in build keeps first
        // occurrences and these ids differ.
        assertEquals(listOf("i1", "i2"), promo["items"].asJsonArray.map { it.asJsonObject["id"].asString })
    }

    @Test
    fun paymentMethodEventInUsdAndInAnotherCurrency() {
        // A USD amount is expected to go out with a usd_rate of 1.0.
        BsLogPaymentMethodEvent.Builder().init(app).setOrderId("o-1").setPaymentMethod(PaymentMethod.card).setPaymentAmount(20.0).setCurrency("USD").build()
        // This build uses the String overload for the method name and an Int amount.
        BsLogPaymentMethodEvent.Builder().init(app).setOrderId("o-2").setPaymentMethod("mobile_money").setPaymentAmount(1000).setCurrency("KES").updateImmediately(true).build()
        // An amount past the Int range in cents is kept whole.
        BsLogPaymentMethodEvent.Builder().init(app).setOrderId("o-3").setPaymentMethod(PaymentMethod.card).setPaymentAmount(25_000_000.0).setCurrency("USD").build()
        // Sorting by order id fixes o-1, o-2 and o-3 at indexes 0, 1 and 2, whatever order the
        // payloads arrive in.
        val payments = sent("payment_method", 3).sortedBy { it["order_id"].asString }
        assertEquals(listOf("o-1", "card", "20.0", "USD", "1.0"), payments[0].values("order_id", "payment_method", "payment_amount", "currency", "usd_rate"))
        // For KES the rate is compared as a float within 1e-6, not as text.
        assertEquals(1 / 130f, payments[1]["usd_rate"].asFloat, 1e-6f)
        // The KES amount 1000 and the large USD amount are read as floats. 2.5e7 is even and below
        // 2^25, so a Float holds it exactly and plain equality works.
        assertEquals(listOf(1000f, 2.5e7f), payments.drop(1).map { it["payment_amount"].asFloat })
        // All three payloads share one block, so checking the first record is enough.
        assertEquals("payment", events("payment_method")[0]["block"].asString)
    }

    @Test
    fun deferredPaymentEventIsSent() {
        // isSuccessful(false) is set so that a false boolean also appears in the payload.
        BsLogDeferredPaymentEvent.Builder().init(app).setOrderId("o-1").setPaymentId("pay-1").setPaymentMethod(PaymentMethod.wallet)
            .setPaymentAction(PaymentAction.defer).setAccountBalance(5.5f).setPaymentAmount(12.25f).setCurrency("USD").isSuccessful(false).build()
        // payment_id is read under id, as DeferredPaymentObject's SerializedName sets, and USD
        // again gives a rate of 1.0.
        assertEquals(listOf("pay-1", "o-1", "wallet", "defer", "5.5", "12.25", "USD", "false", "1.0"),
            sent("deferred_payment").single().values("id", "order_id", "payment_method", "action", "account_balance", "payment_amount", "currency", "is_successful", "usd_rate"))
        // A zero balance given as an Int and an amount given as a Double are accepted here, and
        // isSuccessful is not called.
        BsLogDeferredPaymentEvent.Builder().init(app).setOrderId("o-2").setPaymentId("pay-2").setPaymentMethod(PaymentMethod.wallet)
            .setPaymentAction(PaymentAction.defer).setAccountBalance(0).setPaymentAmount(30_000_000.0).setCurrency("USD").build()
        // sent now returns both deferred payloads, so the second one is picked by its id. 3.0e7 is
        // even and below 2^25, so a Float holds it exactly.
        assertEquals(3.0e7f, sent("deferred_payment", 2).single { it["id"].asString == "pay-2" }["payment_amount"].asFloat)
    }

    @Test
    fun blockRulesRejectMissingFieldsAndUnknownNames() {
        // Each lambda must throw the named type. Here an exam built without a score or pass flag
        // is expected to fail.
        assertThrows(NullPointerException::class.java) { BsLogExamEvent.Builder().init(app).setExamId("ex-1").setExamAction(ExamAction.submit).build() }
        // A level event without a previous level must fail at build.
        assertThrows(NullPointerException::class.java) { BsLogLevelEvent.Builder().init(app).setNewLevel(2).build() }
        // reached is not a MilestoneAction name, so setAction(String) throws before build, and no
        // context is needed.
        assertThrows(IllegalArgumentException::class.java) { BsLogMilestoneEvent.Builder().setAction("reached") }
        // toys passes the id and type-present checks but is not a PromoItemType name, so the enum
        // check throws.
        assertThrows(IllegalArgumentException::class.java) { BsLogPromoEvent.Builder().addItem(PromoItemObject("i1", "toys")) }
        // An empty item_id fails the first check in isItemTypeObjectValid, which surfaces here as
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { BsLogPromoEvent.Builder().addItem(PromoItemObject("", "book")) }
        // cheque is not a PaymentMethod name, so the String overload throws.
        assertThrows(IllegalArgumentException::class.java) { BsLogPaymentMethodEvent.Builder().setPaymentMethod("cheque") }
        // Currency codes are matched in upper case, so usd is rejected, while USD passes in the
        // tests above.
        assertThrows(IllegalArgumentException::class.java) { BsLogDeferredPaymentEvent.Builder().setCurrency("usd") }
        // Built without a payment method, action or amount, this deferred payment is expected to
        // fail.
        assertThrows(NullPointerException::class.java) { BsLogDeferredPaymentEvent.Builder().init(app).setOrderId("o-1").setPaymentId("p").build() }
    }
}
