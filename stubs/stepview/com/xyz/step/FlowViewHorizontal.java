// Stand-in for com.xyz.step.FlowViewHorizontal (step view library; the served 1.0.4 has another API):
// a row of numbered steps, each with a title and a subtitle under it; steps up to the current one
// are drawn as done.
package com.xyz.step;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FlowViewHorizontal extends LinearLayout {
    private static final int DONE_COLOR = Color.parseColor("#1E88E5");
    private static final int TODO_COLOR = Color.parseColor("#CCCCCC");

    private final List<String> titles = new ArrayList<>();
    private final List<String> subTitles = new ArrayList<>();
    private int currentStep;

    public FlowViewHorizontal(Context context) {
        this(context, null);
    }

    public FlowViewHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowViewHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setTitleList(List<String> titleList) {
        titles.clear();
        if (titleList != null) {
            titles.addAll(titleList);
        }
        refresh();
    }

    public void setSubTitleList(List<String> subTitleList) {
        subTitles.clear();
        if (subTitleList != null) {
            subTitles.addAll(subTitleList);
        }
        refresh();
    }

    /** Subtitle under step index (0-based). */
    public void setSubTitle(int index, String subTitle) {
        while (subTitles.size() <= index) {
            subTitles.add("");
        }
        subTitles.set(index, subTitle);
        refresh();
    }

    /** Steps 1..step are done. */
    public void setCurrentStep(int step) {
        currentStep = step;
        refresh();
    }

    private void refresh() {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            boolean done = i < currentStep;
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView dot = new TextView(getContext());
            dot.setText(String.valueOf(i + 1));
            dot.setGravity(Gravity.CENTER);
            dot.setTextColor(Color.WHITE);
            dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(done ? DONE_COLOR : TODO_COLOR);
            dot.setBackground(circle);
            column.addView(dot, new LayoutParams(dp(22), dp(22)));

            column.addView(label(titles.get(i), 12, done ? DONE_COLOR : Color.parseColor("#666666")));
            column.addView(label(i < subTitles.size() ? subTitles.get(i) : "", 10, Color.parseColor("#999999")));
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private TextView label(String text, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
