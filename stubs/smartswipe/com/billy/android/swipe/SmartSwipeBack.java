// Stand-in for com.billy.android.swipe.SmartSwipeBack (SmartSwipe library, not served):
// activityStayBack gives every activity (that the filter lets through) a swipe-back gesture: a drag
// that starts at the left edge moves the page to the right and finishes the activity when released
// past a third of its width; the activity below stays where it is.
package com.billy.android.swipe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SmartSwipeBack {
    private static final Set<Application> registered = Collections.newSetFromMap(new WeakHashMap<>());

    public interface ActivitySwipeBackFilter {
        boolean onFilter(Activity activity);
    }

    /** Registers the gesture for all activities of application; a second call does nothing. */
    public static void activityStayBack(Application application, ActivitySwipeBackFilter filter) {
        synchronized (registered) {
            if (!registered.add(application)) {
                return;
            }
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (filter != null && !filter.onFilter(activity)) {
                    return;
                }
                View decor = activity.getWindow().getDecorView();
                if (decor instanceof ViewGroup && decor.findViewWithTag(EdgeView.TAG) == null) {
                    int width = Math.round(16 * activity.getResources().getDisplayMetrics().density);
                    ((ViewGroup) decor).addView(new EdgeView(activity),
                            new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Thin strip along the left edge that catches the swipe and moves the page with it. */
    private static class EdgeView extends View {
        static final String TAG = "smart_swipe_back_edge";
        private final Activity activity;
        private float downX;

        EdgeView(Context context) {
            super(context);
            activity = (Activity) context;
            setTag(TAG);
        }

        private View page() {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            return decor.getChildCount() > 0 ? decor.getChildAt(0) : decor;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            View page = page();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The window stays opaque in this stub, so the area the page uncovers does not
                    // show the activity below. SmartSwipe makes the activity translucent for the
                    // drag.
                    page.setTranslationX(Math.max(0, event.getRawX() - downX));
                    return true;
                case MotionEvent.ACTION_UP:
                    // Finishes the activity or puts the page back at once. SmartSwipe instead
                    // animates the page off screen or back into place.
                    if (event.getRawX() - downX > page.getWidth() / 3f) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    } else {
                        page.setTranslationX(0);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    page.setTranslationX(0);
                    return true;
                default:
                    return true;
            }
        }
    }
}
