// Stand-in for com.github.gzuliyujiang.wheelview.widget.WheelView (AndroidPicker 4.x, JitPack only):
// a vertical wheel of items showing the selected one in the middle with two on either side; dragging
// moves the selection one item per row height and reports the scroll state and, on release, the new
// position.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    private static final int VISIBLE_ITEMS = 5;

    protected final List<Object> data = new ArrayList<>();
    private int currentPosition;
    private OnWheelChangedListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final int touchSlop;
    private float downY;
    private int downPosition;
    private int scrollState = SCROLL_STATE_IDLE;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = Math.round(40 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(density);
    }

    public void setData(List<?> items) {
        Object current = getCurrentItem();
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        int index = current == null ? -1 : data.indexOf(current);
        currentPosition = Math.max(index, 0);
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Object getCurrentItem() {
        return getItem(currentPosition);
    }

    /** Selects the item equal to value, if there is one; no listener is called. */
    public void setDefaultValue(Object value) {
        int index = data.indexOf(value);
        if (index >= 0) {
            currentPosition = index;
            invalidate();
        }
    }

    public void setDefaultPosition(int position) {
        if (position >= 0 && position < data.size()) {
            currentPosition = position;
            invalidate();
        }
    }

    protected String formatItem(Object item) {
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(80 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            Object item = getItem(currentPosition + i);
            if (item == null) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(formatItem(item), getWidth() / 2f, centerY + i * itemHeight - textOffset, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = currentPosition;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (scrollState == SCROLL_STATE_IDLE && Math.abs(dy) > touchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    currentPosition = clamp(downPosition - Math.round(dy / itemHeight));
                    invalidate();
                }
                return true;
            }
            // On release the wheel stays on the item the drag reached, with no fling, whereas the
            // library's WheelView keeps scrolling after a fast swipe.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                    if (currentPosition != downPosition && listener != null) {
                        listener.onWheelSelected(this, currentPosition);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void setScrollState(int state) {
        scrollState = state;
        if (listener != null) {
            listener.onWheelScrollStateChanged(this, state);
        }
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(data.size() - 1, position));
    }
}
