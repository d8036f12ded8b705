/*
 * Shows a nudge as a non-cancelable dialog pinned to the top of the screen, filled with the nudge
 * title and HTML body. Tapping the body reports a click, and the close button reports a dismissal,
 * both through OnNudgeResponseListener, and either one then closes the dialog. The delayed entry
 * point waits a configured delay and then shows the dialog on whatever activity is current at that
 * moment.
 */
package ai.solsanex.android.sdk.core.nudge.ui

import ai.solsanex.android.sdk.core.R
import ai.solsanex.android.sdk.core.databinding.DefaultInappMessageLayoutBinding
import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.nudge.receivers.listeners.OnNudgeResponseListener
import ai.solsanex.android.sdk.core.utils.CoreConstants
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.Gravity
import android.widget.LinearLayout

class InAppMessageDialog {

    /**
     * Reassigned on each showDialog call, so dismissDialog acts on the most recently created
     * dialog.
     */
    lateinit var dialog: Dialog
    lateinit var binding: DefaultInappMessageLayoutBinding


    fun showDialogWithDelay(notificationObject: BackendNudgeMainObject) {
        // Posts to the calling thread's looper, so this must be called from a thread that has one,
        // such as the main thread.
        Handler(Looper.myLooper()!!).postDelayed({
            // If no activity is current when the delay expires, nothing is shown.
            CoreConstants.currentActivity?.let {
                showDialog(it, notificationObject)
            }
        }, CoreConstants.initialInAppMessageDelayMillis)
    }

    fun showDialog(context: Context, notificationObject: BackendNudgeMainObject) {
        try {

            dialog = Dialog(context)

            dialog.window?.setGravity(Gravity.TOP)

            binding = DefaultInappMessageLayoutBinding.inflate(dialog.layoutInflater)
            dialog.setContentView(binding.root)
            dialog.window?.setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Back press and outside taps cannot close it, so only the two buttons end the dialog.
            dialog.setCancelable(false)
            dialog.window?.attributes?.windowAnimations = R.style.slideAnimation

            binding.TitleText.text = notificationObject.action.definition.title
            // The body is treated as HTML, so markup tags are rendered rather than shown
            // literally.
            binding.SubText.text = Html.fromHtml(notificationObject.action.definition.body)

            // The click is tracked before the dialog closes; a callback or launcher activity may
            // open over it.
            binding.root.setOnClickListener {
                OnNudgeResponseListener().onClickNudgeListener(context, notificationObject)
                dismissDialog()
            }

            binding.btnClosePopup.setOnClickListener {
                OnNudgeResponseListener().onCancelNudgeListener(context, notificationObject)
                dismissDialog()
            }

            dialog.show()
        } catch (ex: Exception) {
            // Inflation or show failures are only printed, and the nudge simply does not appear.
            ex.printStackTrace()
        }
    }

    fun dismissDialog() {
        if (dialog != null)
            dialog.dismiss()
    }
}
