/*
 * init lays out one square dot view per page, and setSelection sets every dot's image: the on
 * image for the selected index, the off image for the rest.
 */
package org.telegram.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One dot a page; the selected page's dot has the on image.
 */
public class ViewPagerIndicator extends LinearLayout {

    private int offRes;
    private int onRes;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int count, int offRes, int onRes, int size) {
        this.offRes = offRes;
        this.onRes = onRes;
        // Calling init again replaces the old dots.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot of margin on each side, so each dot takes twice its size: three dots of
            // 10 px span 60 px.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new ImageView(getContext()), params);
        }
    }

    /**
     * Dots have no image until this runs; an index outside 0 to count-1 turns every dot off.
     */
    public void setSelection(int selection) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == selection ? onRes : offRes);
        }
    }
}
