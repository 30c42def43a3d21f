/*
 * A compound control that lets the user pick a whole-number count of at least 1, either by typing
 * into a text field or by tapping decrease and increase buttons on either side of it. The init
 * block inflates the layout, connects both buttons and the field to this view's own click and text
 * callbacks, then sizes the children from styled attributes. Clicks and edits parse the field's
 * text, keep it in bounds, write it back and report the result to the one registered listener.
 */
package com.sydelor.btprint.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sydelor.btprint.R

class AmountView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener,
    TextWatcher {
    private val etAmount: EditText
    private val btnDecrease: TextView
    private val btnIncrease: TextView
    private var mListener: OnAmountChangeListener? = null
    constructor(context: Context?) : this(context, null) {}
    interface OnAmountChangeListener {
        fun onAmountChange(view: View?, amount: Int)
    }

    /**
     * Setting the text runs afterTextChanged, so a value below 1 is replaced by 1 and any other
     * value is reported to the listener.
     */
    fun setMount(number: Int) {
        etAmount.setText(number.toString())
    }

    fun setOnAmountChangeListener(onAmountChangeListener: OnAmountChangeListener?) {
        mListener = onAmountChangeListener
    }

    override fun onClick(v: View) {
        if (v == btnDecrease) {
            // The text is parsed as a double and then truncated, so "2.7" counts as 2. Empty or
            // unparsable text counts as 1.
            var num = if (etAmount.getText().toString().isNotEmpty()) {
                try {
                    etAmount.getText().toString().toDouble().toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    1
                }
            } else {
                1
            }
            // A tap never takes the count below 1. For example, "3" becomes 2, while "1" or "0"
            // stays as it was.
            if (num > 1) {
                num--
            }
            etAmount.setText(num.toString())
            if (mListener != null) {
                mListener!!.onAmountChange(this, num)
            }
        } else if (v == btnIncrease) {
            // An empty field counts as 1 here, so a tap on it writes 2.
            val num = if (etAmount.getText().toString().isNotEmpty()) {
                try {
                    etAmount.getText().toString().toDouble().toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    1
                }
            } else {
                1
            }
            etAmount.setText((num + 1).toString())
            if (mListener != null) {
                mListener!!.onAmountChange(this, num + 1)
            }
        }
        etAmount.clearFocus()
    }

    override fun beforeTextChanged(
        charSequence: CharSequence?,
        i: Int,
        i1: Int,
        i2: Int
    ) {
    }

    override fun onTextChanged(
        charSequence: CharSequence?,
        i: Int,
        i1: Int,
        i2: Int
    ) {
    }

    override fun afterTextChanged(s: Editable) {
        // An empty field is left empty and not reported, so the user can clear it before typing a
        // new number.
        if (s.toString().length == 0) {
            return
        }
        val num = if (etAmount.getText().toString().isNotEmpty()) {
            try {
                etAmount.getText().toString().toDouble().toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                1
            }
        } else {
            1
        }
        // Writing "1" runs this method again with the new text, which then reports 1. For example,
        // "-5" or "0" ends up as 1.
        if (num < 1) {
            etAmount.setText("1")
        } else {
            if (mListener != null) {
                mListener!!.onAmountChange(this, num)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // These branches do nothing, so every event goes on to the normal LinearLayout dispatch.
        when (ev!!.action) {
            MotionEvent.ACTION_DOWN -> {}
            MotionEvent.ACTION_MOVE -> {}
            MotionEvent.ACTION_UP -> {}
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        private const val TAG = "AmountView"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_amount, this)
        etAmount = findViewById<View>(R.id.etAmount) as EditText
        btnDecrease = findViewById<View>(R.id.btnDecrease) as TextView
        btnIncrease = findViewById<View>(R.id.btnIncrease) as TextView
        btnDecrease.setOnClickListener(this)
        btnIncrease.setOnClickListener(this)
        etAmount.addTextChangedListener(this)
        // attribute indices within R.styleable.AmountView
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView)
        // A missing button width falls back to -2, the value of LayoutParams.WRAP_CONTENT. The
        // field width defaults to 80 pixels.
        val btnWidth = typedArray.getDimensionPixelSize(2, -2)
        val etWidth = typedArray.getDimensionPixelSize(4, 80)
        val tvTextSize = typedArray.getDimensionPixelSize(3, 0)
        val etTextSize = typedArray.getDimensionPixelSize(1, 0)
        val btnMargin = typedArray.getDimensionPixelOffset(0, 0)
        typedArray.recycle()
        val rightParams = LayoutParams(btnWidth, LayoutParams.MATCH_PARENT)
        val leftParams = LayoutParams(btnWidth, LayoutParams.MATCH_PARENT)
        // The margin goes on the inner side of each button, which spaces it from the field in the
        // middle.
        rightParams.setMargins(btnMargin, 0, 0, 0)
        leftParams.setMargins(0, 0, btnMargin, 0)
        btnDecrease.setLayoutParams(leftParams)
        btnIncrease.setLayoutParams(rightParams)
        val etInputParams = LayoutParams(etWidth, LayoutParams.MATCH_PARENT)
        etAmount.setLayoutParams(etInputParams)
        // A size of 0 means the attribute was not given, so the field keeps the text size from its
        // layout.
        if (tvTextSize != 0) etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize.toFloat())
    }
}
