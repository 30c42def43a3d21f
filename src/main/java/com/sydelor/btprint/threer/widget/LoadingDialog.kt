/*
 * Builds a rounded white box holding a spinner and up to two lines of text, all in code with no
 * layout file. The setters store values and return this for chaining. They are read in
 * onCreateView, so they must be called before show. show posts a delayed dismiss on the main
 * thread, and dismiss cancels it, so the timer never closes a dialog that is already closed.
 */
package com.sydelor.btprint.threer.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Small progress dialog with a message (and a device name under it) that closes itself after
 * the auto-close delay, in seconds (0 = stays).
 */
class LoadingDialog : DialogFragment() {
    private var msg: String? = null
    private var name: String? = null
    private var autoCloseSeconds = 0
    private var touchOutside = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted by show and removed by dismiss; it runs on the main looper.
     */
    private val autoClose = Runnable { dismiss() }

    fun setMsg(msg: String?, name: String?): LoadingDialog {
        this.msg = msg
        this.name = name
        return this
    }

    fun setAutoCloseDelay(seconds: Int): LoadingDialog {
        autoCloseSeconds = seconds
        return this
    }

    fun setOnTouchOutside(touch: Boolean): LoadingDialog {
        touchOutside = touch
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(touchOutside)
        val ctx = requireContext()
        // 16dp in pixels; at density 3 that is 48, giving 96 px of side padding and a 24 px corner
        // radius.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val box = LinearLayout(ctx)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.setPadding(pad * 2, pad, pad * 2, pad)
        box.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = pad / 2f
        }
        box.addView(ProgressBar(ctx))
        if (!msg.isNullOrEmpty()) {
            box.addView(TextView(ctx).apply { text = msg; gravity = Gravity.CENTER; setTextColor(Color.BLACK) })
        }
        if (!name.isNullOrEmpty()) {
            box.addView(TextView(ctx).apply { text = name; gravity = Gravity.CENTER; setTextColor(Color.DKGRAY) })
        }
        return box
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A dialog that is already added is not added again.
        if (isAdded) return
        super.show(manager, tag)
        handler.removeCallbacks(autoClose)
        // Long arithmetic: 5 seconds posts after 5000 ms, and 0 or less leaves the dialog open.
        if (autoCloseSeconds > 0) handler.postDelayed(autoClose, autoCloseSeconds * 1000L)
    }

    override fun dismiss() {
        handler.removeCallbacks(autoClose)
        // Allowing state loss avoids a crash when the timer fires after the host has saved its
        // state; the isAdded check makes extra calls harmless.
        if (isAdded) dismissAllowingStateLoss()
    }
}
