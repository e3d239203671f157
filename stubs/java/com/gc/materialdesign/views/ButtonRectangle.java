// Stand-in for the material-design widget library (com.gc.materialdesign), which is not served here.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A filled text button: white label (android:text or setText) on a coloured rectangle,
 * whose colour setBackgroundColor changes.
 */
public class ButtonRectangle extends TextView {

    public ButtonRectangle(Context context) {
        this(context, null);
    }

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(2 * pad, pad, 2 * pad, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        if (getBackground() == null) {
            setBackgroundColor(0xFF1E88E5);
        }
        setClickable(true);
        setFocusable(true);
    }
}
