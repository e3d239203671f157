// Stand-in for the material-design widget library (com.gc.materialdesign), which is not served here.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap toggles it and calls the OnCheckListener; setChecked only sets the
 * state. Drawn as a track (accent when on, grey when off) with a white knob on that side.
 */
public class Switch extends View {

    public interface OnCheckListener {
        void onCheck(Switch view, boolean check);
    }

    private static final int COLOR_ON = 0xFF1E88E5;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean check;
    private OnCheckListener onCheckListener;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    public void setChecked(boolean check) {
        this.check = check;
        invalidate();
    }

    public void setOncheckListener(OnCheckListener listener) {
        onCheckListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!check);
        if (onCheckListener != null) {
            onCheckListener.onCheck(this, check);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setColor(check ? COLOR_ON : COLOR_OFF);
        canvas.drawRect(0, 0, w, h, paint);
        int inset = h / 6, knob = h - 2 * inset;
        int left = check ? w - inset - knob : inset;
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, inset, left + knob, inset + knob, paint);
    }
}
