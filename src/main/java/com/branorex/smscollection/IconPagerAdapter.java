package com.branorex.smscollection;

/**
 * Valid indexes for getIconResId run from 0 to getCount() minus one.
 */
public interface IconPagerAdapter {

    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
