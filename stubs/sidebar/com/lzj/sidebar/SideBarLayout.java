// Stand-in for com.lzj.sidebar.SideBarLayout (SideBar library, not served): a vertical A-Z and #
// index bar. Touching or dragging over it picks a letter and calls onSideBarScrollUpdateItem with it;
// OnItemScrollUpdateText highlights the letter of the list's current position.
package com.lzj.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SideBarLayout extends LinearLayout {
    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int NORMAL_COLOR = Color.parseColor("#888888");
    private static final int SELECTED_COLOR = Color.parseColor("#1E88E5");

    private final List<TextView> wordViews = new ArrayList<>();
    private OnSideBarLayoutListener listener;
    private int selected = -1;

    public SideBarLayout(Context context) {
        this(context, null);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < WORDS.length; i++) {
            TextView view = new TextView(context);
            view.setText(WORDS[i]);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setTextColor(NORMAL_COLOR);
            int pad = Math.round(4 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, 0, pad, 0);
            final int index = i;
            view.setOnClickListener(v -> select(index, true));
            wordViews.add(view);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
    }

    public void setSideBarLayout(OnSideBarLayoutListener listener) {
        this.listener = listener;
    }

    /** Highlights word (the list scrolled to it); the listener is not called. */
    public void OnItemScrollUpdateText(String word) {
        for (int i = 0; i < WORDS.length; i++) {
            if (WORDS[i].equals(word)) {
                select(i, false);
                return;
            }
        }
    }

    private void select(int index, boolean byUser) {
        if (index != selected) {
            if (selected >= 0) {
                wordViews.get(selected).setTextColor(NORMAL_COLOR);
            }
            selected = index;
            wordViews.get(index).setTextColor(SELECTED_COLOR);
        }
        if (byUser && listener != null) {
            listener.onSideBarScrollUpdateItem(WORDS[index]);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && getHeight() > 0) {
            int index = (int) (event.getY() / getHeight() * WORDS.length);
            index = Math.max(0, Math.min(WORDS.length - 1, index));
            if (action == MotionEvent.ACTION_DOWN || index != selected) {
                select(index, true);
            }
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }

    public interface OnSideBarLayoutListener {
        void onSideBarScrollUpdateItem(String word);
    }
}
