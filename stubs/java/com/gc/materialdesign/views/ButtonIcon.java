// Stand-in for the material-design widget library (com.gc.materialdesign), which is not served here.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An icon button without a background. The icon comes from android:src. */
public class ButtonIcon extends ImageView {

    public ButtonIcon(Context context) {
        this(context, null);
    }

    public ButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
        setFocusable(true);
    }
}
