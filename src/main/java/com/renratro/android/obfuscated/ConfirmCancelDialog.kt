/*
 * A full-screen confirm/cancel popup that inflates its layout, attaches itself to a root ViewGroup
 * with a fade-in, and reports the user's choice to one listener before removing itself. The agree
 * button reports true. The disagree button and a tap on the background report false. Either way
 * the dialog then dismisses itself. The parent field records whether it is attached, so repeated
 * show or dismiss calls do nothing. triggerDisagree lets outside code cancel an attached dialog by
 * finding it through its fixed view id.
 */
package com.renratro.android.obfuscated

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

open class ConfirmCancelDialog(context: Context) : RelativeLayout(context) {

    /**
     * Holds only one listener, and setListener replaces it. While it is null, clicks just dismiss
     * the dialog.
     */
    private var listener: ResultListener? = null
    private val disagreeListener = OnClickListener {
        listener?.onResult(false)
        dismiss()
    }
    private val agreeListener = OnClickListener {
        listener?.onResult(true)
        dismiss()
    }
    /**
     * Non-null exactly while the dialog is attached. It stops show from adding the view twice and
     * stops dismiss from removing it twice.
     */
    private var parent: ViewGroup? = null

    interface ResultListener {
        fun onResult(result: Boolean)
    }

    class LambdaResultListener(private val listener: (Boolean) -> Unit) : ResultListener {
        override fun onResult(result: Boolean) {
            listener.invoke(result)
        }
    }

    init {
        View.inflate(context, R.layout.imgly_popup_confirm_dialog, this).apply {
            findViewById<View>(R.id.agreeButton).setOnClickListener(agreeListener)
            findViewById<View>(R.id.disagreeButton).setOnClickListener(disagreeListener)
            // A tap on the background counts as a cancel, the same as the disagree button.
            findViewById<View>(R.id.notificationBackground).setOnClickListener(disagreeListener)
        }
    }

    /**
     * Returns this so calls can be chained, e.g. setListener { ... }.show(root).
     */
    open fun setListener(listener: (Boolean) -> Unit): ConfirmCancelDialog {
        this.listener = LambdaResultListener(listener)
        return this
    }

    /**
     * Show the Dialog if it's hidden. Attaches itself to [rootView]
     */
    open fun show(rootView: View) {
        if (parent == null) {
            // rootView must be a ViewGroup, or the cast throws ClassCastException.
            val vg = rootView as ViewGroup
            // The fixed id is what lets triggerDisagree find this dialog with findViewById on the
            // root.
            id = R.id.confirmCancelDialogId
            vg.addView(this)
            parent = vg

            // Starts fully transparent, then animates alpha from 0 to 1 over 300 ms.
            alpha = 0f
            AnimatorSet().also {
                it.playTogether(
                    ObjectAnimator.ofFloat(this, "alpha", alpha, 1f)
                )
            }
                .setDuration(300)
                .start()
        }
    }

    open fun dismiss() {
        parent?.also {
            it.removeView(this)
            parent = null
        }
    }

    companion object {
        /**
         * Returns true if a ConfirmCancelDialog with the fixed id was found under rootView; that
         * dialog's listener gets false and it dismisses. Returns false if no view has the id or
         * the view is of another type.
         */
        fun triggerDisagree(rootView: View): Boolean {
            ((rootView as ViewGroup).findViewById<View>(R.id.confirmCancelDialogId))?.let {
                it as? ConfirmCancelDialog
            }?.also { d ->
                d.disagreeListener.onClick(d)
                return true
            }
            return false
        }
    }
}
