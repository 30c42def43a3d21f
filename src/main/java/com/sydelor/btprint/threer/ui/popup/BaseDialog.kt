/*
 * A reusable DialogFragment whose layout, window animation and placement mode are set by the
 * caller before it is shown. onCreateDialog styles the window according to the chosen STATE, and
 * onCreateView inflates the layout and hands the root view to an optional callback. Layout id,
 * animation id and state are saved to the Bundle and read back in onCreate. addMaskView can add a
 * half-transparent overlay to the activity's window manager, and onDismiss removes it again. A
 * touch on the dialog's decor view hides the soft keyboard.
 */
package com.sydelor.btprint.threer.ui.popup

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.github.gzuliyujiang.dialog.DialogLog
import com.sydelor.btprint.R

open class BaseDialog : DialogFragment() {

    private val REQUEST_CODE = 17
    private val REQUEST_CODE_CHOOSE = 23
    /**
     * Set in onCreateView; stays null until the dialog's view has been inflated.
     */
    var rootView: View? = null
    private lateinit var maskView: View
    private var mEditText: EditText? = null
    /**
     * Called once per onCreateView with the fresh root view, so callers can bind widgets there
     * instead of subclassing.
     */
    var onRootView: onDialogonCreateView? = null
    private var imagePath: String? = null
    private var onImagePathListener: OnImagePathListener? = null
    /**
     * Read in setDialogWinsow during onCreateDialog, so it must be set before the dialog is shown
     * to have any effect.
     */
    private var state: STATE = STATE.NULL
    /**
     * Must be set through setLayout before showing; onCreateView and onSaveInstanceState both
     * assert it is non-null.
     */
    private var layoutId: Int? = null
    /**
     * Bundle keys for the three values that survive recreation: layout id, animation id and state.
     */
    private val layoutStr = "layout_id"
    private val maskViewStr = "mask_view"
    private val stateStr = "state"
    private val animResIdStr = "anim_res_id"
    private val imm by lazy { activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? }
    /**
     * Zero means no custom window animation is applied in onCreateView.
     */
    private var animResId: Int? = 0
    interface OnImagePathListener {
        fun imagePath(imgPath: String)
    }

    interface onDialogonCreateView {
        fun onView(rootView: View)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setDialogWinsow(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so layout params in the item's root come from the window,
        // not the XML parent.
        rootView = inflater.inflate(layoutId!!, null)
        // A non-zero id replaces the window animation; this runs after setDialogWinsow, so for
        // BOTTOM it overrides bottomMenuAnim.
        if (null == animResId || animResId != 0) {
            dialog?.window!!.setWindowAnimations(animResId!!)
        }
        if (null != onRootView) {
            onRootView!!.onView(rootView!!)
        }
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != savedInstanceState) {
            // On recreation the restored fragment dismisses itself; the saved fields are still
            // read back so later lifecycle calls find a layout id.
            dismiss()
            layoutId = savedInstanceState.getInt(layoutStr)
            animResId = savedInstanceState.getInt(animResIdStr)
            // state.toString() saved the enum name, so "BOTTOM" and "CUSTOM" map back and any
            // other value falls to NULL.
            state = when (savedInstanceState.getString(stateStr)) {
                "BOTTOM" -> STATE.BOTTOM
                "CUSTOM" -> STATE.CUSTOM
                else -> STATE.NULL
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(layoutStr, layoutId!!)
        outState.putInt(animResIdStr, animResId!!)
        outState.putString(stateStr, state.toString())
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any touch-down on the dialog window hides the keyboard of the currently focused view,
        // e.g. tapping outside an EditText.
        dialog?.window?.decorView?.setOnTouchListener { v, event ->
            val imm =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (dialog!!.currentFocus != null) {
                    if (dialog!!.currentFocus!!.windowToken != null) {
                        imm.hideSoftInputFromWindow(
                            dialog!!.currentFocus?.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so normal click and outside-touch
            // handling still run.
            false
        }

    }

    fun setDialogWinsowState(state: STATE) {
        this.state = state
    }

    private fun setDialogWinsow(dialog: Dialog?) {
        dialog?.let {
            // NULL leaves the framework's default window untouched.
            when (state) {
                STATE.CUSTOM -> {
                    // CUSTOM: translucent status bar, no decor padding and width equal to the
                    // display width, e.g. 1080 px wide on a 1080 px screen.
                    it.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    it.window!!.decorView.setPadding(0, 0, 0, 0)
                    val display = requireActivity().windowManager.defaultDisplay
                    val lp = it.window!!.attributes
                    lp.width = display.width
                    it.window!!.attributes = lp
                }
                STATE.BOTTOM -> {
                    // BOTTOM: the window pans instead of resizing for the keyboard, fills the
                    // width, sits at the bottom and slides with bottomMenuAnim.
                    it.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                    it.window!!.decorView.setPadding(0, 0, 0, 0)
                    val display = requireActivity().windowManager.defaultDisplay
                    val lp = it.window!!.attributes
                    lp.width = display.width    //设置宽度充满全屏
                    lp.windowAnimations = R.style.bottomMenuAnim
                    it.window!!.setGravity(Gravity.BOTTOM)
                    it.window!!.setWindowAnimations(R.style.bottomMenuAnim)
                    it.window!!.attributes = lp
                }
                else -> {}
            }
        }
    }

    /**
     * 为Dialog添加遮罩层
     */
    open fun addMaskView(dialog: androidx.fragment.app.DialogFragment) {
        // Any failure is only logged, so the dialog still shows, just without the mask.
        try {
            //若提前在style中指定背景dim值，会导致和自定义的遮罩层叠加
            dialog.dialog!!.window?.setDimAmount(0.0f)

            val lp = LayoutParams()
            lp.width = LayoutParams.MATCH_PARENT
            val point = Point()
            requireActivity().windowManager.defaultDisplay.getRealSize(point)
            val id = requireActivity().resources.getIdentifier(
                "navigation_bar_height",
                "dimen",
                "android"
            )
            // 获取虚拟按键的高度。避免遮罩层覆盖虚拟按键的区域
            lp.height = point.y - requireActivity().resources.getDimensionPixelSize(id)
            lp.gravity = Gravity.TOP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            lp.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // A panel attached with the activity's window token, so it stacks over the activity's
            // own window.
            lp.type = LayoutParams.TYPE_APPLICATION_PANEL
            lp.format = PixelFormat.TRANSLUCENT
            lp.token = requireActivity().window.decorView.windowToken
            lp.softInputMode = LayoutParams.SOFT_INPUT_STATE_HIDDEN or LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            maskView = View(activity)
            // ARGB with alpha 0x7F, i.e. black at about half opacity, standing in for the dim set
            // to zero above.
            maskView.setBackgroundColor(0x7F000000)
            maskView.fitsSystemWindows = false
            // Back on the mask dismisses the dialog, but returns false so the key is not marked
            // consumed.
            maskView.setOnKeyListener { _, i, _ ->
                if (i == KeyEvent.KEYCODE_BACK)
                    dismiss()
                return@setOnKeyListener false
            }
            requireActivity().windowManager.addView(maskView, lp)
            DialogLog.print("dialog add mask view")
        } catch (e: Exception) {
            DialogLog.print(e)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Removes the mask only if addMaskView ran and the view is still attached, so dismissing
        // without a mask is a no-op.
        if (::maskView.isInitialized && maskView.isAttachedToWindow) {
            activity?.windowManager?.removeViewImmediate(maskView)
        }
    }

    fun setLayout(layoutId: Int) {
        this.layoutId = layoutId
    }

    fun setAnim(animId: Int) {
        animResId = animId
    }

    /**
     * 设置是否点击边缘关闭
     */
    fun setCanceledOnTouchOutside(cancel: Boolean) {
        // Acts only on an existing dialog; called before the dialog is created it does nothing.
        dialog?.setCancelable(cancel)
        dialog?.setCanceledOnTouchOutside(cancel)
        // When not cancelable, the back key is consumed so it cannot close the dialog.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !cancel }
    }

    /**
     * 返回Dialog的显示状态
     */
    fun getDialogShowing(): Boolean {
        // Asserts the dialog exists, so call it only after the fragment has created its dialog.
        return dialog!!.isShowing
    }

    fun setOnDialogonCreateViewListener(onRootView: onDialogonCreateView) {
        this.onRootView = onRootView
    }

    fun setImagePathListener(listener: OnImagePathListener) {
        this.onImagePathListener = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    enum class STATE {
        BOTTOM,
        CUSTOM,
        NULL
    }

}
