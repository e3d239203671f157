package com.branorex.mywhatsappsstatus;

/**
 * This interface defines all of the methods available from an adapter for use with the indicator.
 */
public interface IconPagerAdapter {
    /**
     * Return the number of views available.
     */
    int getCount();

    /**
     * Get icon representing the page at <code>index</code> in the adapter.
     */
    int getIconResId(int index);
}
