/*
 * Builds four events when the screen is created: a login for "user-1", a two-and-a-half-second
 * visit to the home page, a view of one item and the start of "exam-1". Each builder takes the
 * activity as its context through init before build is called.
 */
package ai.solsanex.example

import ai.solsanex.android.sdk.core.builders.BsLogIdentityEvent
import ai.solsanex.android.sdk.core.builders.BsLogPageEvent
import ai.solsanex.android.sdk.core.event_types.IdentityAction
import ai.solsanex.android.sdk.e_commerce.builders.BsLogItemEvent
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_types.ItemAction
import ai.solsanex.android.sdk.e_learning.builders.BsLogExamEvent
import ai.solsanex.android.sdk.e_learning.event_types.ExamAction
import android.app.Activity
import android.os.Bundle

/** The host app's screen: a user logs in, looks at a book and starts an exam. */
class ExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class is called first, so the events are built only after the activity's own
        // setup.
        super.onCreate(savedInstanceState)
        // The calls run in the order written, so the identity event is built before the page, item
        // and exam events.
        BsLogIdentityEvent.Builder().init(this).setAppUserId("user-1").setIdentifyAction(IdentityAction.login).build()
        BsLogPageEvent.Builder().init(this).setPath("example/home").setTitle("Home").setDuration(2.5f).build()
        BsLogItemEvent.Builder().init(this).setItemAction(ItemAction.view).setItem(ItemModel("sku-1", 1, 4.5f, "USD", "book")).build()
        BsLogExamEvent.Builder().init(this).setExamId("exam-1").setExamAction(ExamAction.start).build()
    }
}
