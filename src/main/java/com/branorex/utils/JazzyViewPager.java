/*
 * Adds an optional cube turn to ViewPager. With CubeOut set, each scroll step rotates the two
 * pages on either side of the gap about their shared edge. Pages are found through a
 * position-to-object map that the adapter must fill with setObjectForPosition. Positions with no
 * entry, or whose object is not a View, are not rotated.
 */
package com.branorex.utils;

import java.util.HashMap;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A ViewPager that can turn its pages like the faces of a cube while scrolling. */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect { Standard, CubeOut }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    /**
     * Entries are only added or replaced, never removed, so a position keeps the last object
     * recorded for it.
     */
    private final HashMap<Integer, Object> mObjects = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    /** Records the page (the object the adapter returned) shown at position. */
    public void setObjectForPosition(Object obj, int position) {
        mObjects.put(position, obj);
    }

    public View findViewFromObject(int position) {
        Object o = mObjects.get(position);
        return o instanceof View ? (View) o : null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (mEffect != TransitionEffect.CubeOut) return;
        View left = findViewFromObject(position);
        View right = findViewFromObject(position + 1);
        // The left page pivots on its right edge and the right page on its left edge. At offset
        // 0.25 the left page is turned 22.5 degrees and the right page -67.5. At offset 0 both
        // snap back to flat, where the right page would otherwise sit at -90.
        if (left != null) turn(left, left.getWidth(), offset == 0 ? 0 : 90 * offset);
        if (right != null) turn(right, 0, offset == 0 ? 0 : -90 * (1 - offset));
    }

    private static void turn(View page, float pivotX, float rotationY) {
        page.setPivotX(pivotX);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(rotationY);
    }
}
