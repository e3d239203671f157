/*
 * One-method callback that receives an int position; Dialog_Rate and Dialog_Transperant report
 * button presses through it.
 */
package com.branorex.utils;

public interface AdapterCallback {
    public void onMethodCallback(int pos);
}
