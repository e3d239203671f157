// Stand-in for the material-design widget library (com.gc.materialdesign), which is not served here.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A text button without a background. The label comes from android:text or setText. */
public class ButtonFlat extends TextView {

    public ButtonFlat(Context context) {
        this(context, null);
    }

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(2 * pad, pad, 2 * pad, pad);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
    }
}
