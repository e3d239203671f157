/*
 * One-method callback that receives an int position, shaped like AdapterCallback but with its own
 * name.
 */
package com.branorex.utils;

public interface AdapterLimitCallback {
    public void onMethodLimitCallback(int pos);
}
