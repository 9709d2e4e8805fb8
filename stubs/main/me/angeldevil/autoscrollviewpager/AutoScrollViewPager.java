package me.angeldevil.autoscrollviewpager;

// Stand-in for the AutoScrollViewPager library, which no registry here serves: only the members
// the app calls, written from those calls.

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager pager, int position);
    }

    private OnPageClickListener onPageClickListener;
    private final Runnable scrollNext = this::scrollNext;
    private long interval;
    private double scrollFactor = 1;
    private float downX, downY;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FactorScroller(context));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        onPageClickListener = listener;
    }

    public void setScrollFactor(double factor) {
        scrollFactor = factor;
    }

    /** Moves to the next page every interval, back to the first after the last. */
    public void startAutoScroll(int intervalMs) {
        interval = intervalMs;
        removeCallbacks(scrollNext);
        postDelayed(scrollNext, interval);
    }

    private void scrollNext() {
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
        }
        postDelayed(scrollNext, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && onPageClickListener != null && getAdapter() != null
                && Math.hypot(ev.getX() - downX, ev.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            onPageClickListener.onPageClick(this, getCurrentItem());
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Stretches the duration of each slide by the scroll factor. */
    private class FactorScroller extends Scroller {

        FactorScroller(Context context) {
            super(context, (Interpolator) t -> --t * t * t * t * t + 1);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
