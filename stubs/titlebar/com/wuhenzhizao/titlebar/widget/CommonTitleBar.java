// Stand-in for com.wuhenzhizao.titlebar.widget.CommonTitleBar (CommonTitleBar library, not served):
// a title bar with a left part (text or image button), a centre part (title text or search box) and
// a right part (text or image button); every click goes to OnTitleBarListener with an ACTION_* code,
// a submitted search hands the typed text as extra. Parts are chosen with the CommonTitleBar
// attributes in res/values/stubs_ui.xml (default: back button, title text, no right part).
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydelor.btprint.R;

public class CommonTitleBar extends RelativeLayout {
    public static final int ACTION_LEFT_TEXT = 1;
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;
    public static final int ACTION_RIGHT_BUTTON = 4;
    public static final int ACTION_SEARCH = 5;
    public static final int ACTION_SEARCH_SUBMIT = 6;
    public static final int ACTION_SEARCH_VOICE = 7;
    public static final int ACTION_SEARCH_DELETE = 8;
    public static final int ACTION_CENTER_TEXT = 9;

    private static final int TYPE_NONE = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_BUTTON = 2;
    private static final int TYPE_SEARCH = 2;

    private OnTitleBarListener listener;
    private TextView centerTextView;
    private EditText centerSearchEditText;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar, defStyleAttr, 0);
        if (a.hasValue(R.styleable.CommonTitleBar_titleBarColor)) {
            setBackgroundColor(a.getColor(R.styleable.CommonTitleBar_titleBarColor, Color.WHITE));
        }
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(48));
        }
        addSide(a.getInt(R.styleable.CommonTitleBar_leftType, TYPE_BUTTON), true,
                a.getString(R.styleable.CommonTitleBar_leftText),
                a.getResourceId(R.styleable.CommonTitleBar_leftImageResource, R.drawable.abc_ic_ab_back_material));
        addSide(a.getInt(R.styleable.CommonTitleBar_rightType, TYPE_NONE), false,
                a.getString(R.styleable.CommonTitleBar_rightText),
                a.getResourceId(R.styleable.CommonTitleBar_rightImageResource, 0));
        int centerType = a.getInt(R.styleable.CommonTitleBar_centerType, TYPE_TEXT);
        if (centerType == TYPE_TEXT) {
            centerTextView = new TextView(context);
            centerTextView.setText(a.getString(R.styleable.CommonTitleBar_centerText));
            centerTextView.setTextColor(a.getColor(R.styleable.CommonTitleBar_centerTextColor, Color.parseColor("#333333")));
            centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            centerTextView.setSingleLine();
            centerTextView.setEllipsize(TextUtils.TruncateAt.END);
            centerTextView.setGravity(Gravity.CENTER);
            centerTextView.setOnClickListener(v -> notifyClick(v, ACTION_CENTER_TEXT, null));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            lp.leftMargin = lp.rightMargin = dp(56);
            addView(centerTextView, lp);
        } else if (centerType == TYPE_SEARCH) {
            addSearchBox(context, a.getString(R.styleable.CommonTitleBar_centerSearchHintText));
        }
        a.recycle();
    }

    /** Left or right part: a text or an image button. */
    private void addSide(int type, boolean left, String text, int imageRes) {
        View view;
        if (type == TYPE_TEXT) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(dp(12), 0, dp(12), 0);
            view = textView;
            view.setOnClickListener(v -> notifyClick(v, left ? ACTION_LEFT_TEXT : ACTION_RIGHT_TEXT, null));
        } else if (type == TYPE_BUTTON) {
            ImageButton button = new ImageButton(getContext());
            button.setBackgroundColor(Color.TRANSPARENT);
            if (imageRes != 0) {
                button.setImageResource(imageRes);
            }
            button.setPadding(dp(12), 0, dp(12), 0);
            view = button;
            view.setOnClickListener(v -> notifyClick(v, left ? ACTION_LEFT_BUTTON : ACTION_RIGHT_BUTTON, null));
        } else {
            // Other types, such as the custom view the real CommonTitleBar can place in a side
            // part, add nothing in this stub, so that side stays empty.
            return;
        }
        view.setId(left ? R.id.stub_title_bar_left : R.id.stub_title_bar_right);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(left ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        addView(view, lp);
    }

    /** Centre search box: a tap is ACTION_SEARCH, the keyboard's search key ACTION_SEARCH_SUBMIT
     * with the text, the clear icon ACTION_SEARCH_DELETE and the voice icon ACTION_SEARCH_VOICE. */
    private void addSearchBox(Context context, String hint) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setBackgroundColor(Color.parseColor("#F0F0F0"));

        centerSearchEditText = new EditText(context);
        centerSearchEditText.setBackground(null);
        centerSearchEditText.setSingleLine();
        centerSearchEditText.setHint(hint);
        centerSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        centerSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        centerSearchEditText.setOnClickListener(v -> notifyClick(v, ACTION_SEARCH, null));
        centerSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                notifyClick(v, ACTION_SEARCH_SUBMIT, v.getText().toString());
                return true;
            }
            return false;
        });
        box.addView(centerSearchEditText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageView delete = new ImageView(context);
        delete.setImageResource(R.drawable.abc_ic_clear_material);
        delete.setVisibility(GONE);
        delete.setOnClickListener(v -> {
            centerSearchEditText.setText("");
            notifyClick(v, ACTION_SEARCH_DELETE, null);
        });
        box.addView(delete, new LinearLayout.LayoutParams(dp(32), dp(32)));
        centerSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                delete.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });

        ImageView voice = new ImageView(context);
        voice.setImageResource(R.drawable.abc_ic_voice_search_api_material);
        voice.setOnClickListener(v -> notifyClick(v, ACTION_SEARCH_VOICE, null));
        box.addView(voice, new LinearLayout.LayoutParams(dp(32), dp(32)));

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(36));
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(RIGHT_OF, R.id.stub_title_bar_left);
        lp.addRule(LEFT_OF, R.id.stub_title_bar_right);
        lp.leftMargin = lp.rightMargin = dp(8);
        addView(box, lp);
    }

    private void notifyClick(View v, int action, String extra) {
        if (listener != null) {
            listener.onClicked(v, action, extra);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }
}
