// Stand-in for the material-design widget library (com.gc.materialdesign), which is not served here.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An icon button. The icon comes from android:src or setDrawableIcon. */
public class ButtonFloat extends ImageView {

    public ButtonFloat(Context context) {
        this(context, null);
    }

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
        setFocusable(true);
    }

    public void setDrawableIcon(Drawable icon) {
        setImageDrawable(icon);
    }
}
