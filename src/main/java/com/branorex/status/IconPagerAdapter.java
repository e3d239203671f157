package com.branorex.status;

/**
 * Interface for a PagerAdapter to supply icons at draw time
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at <code>index</code> in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
