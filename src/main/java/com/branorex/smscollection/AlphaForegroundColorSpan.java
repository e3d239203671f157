/*
 * A foreground colour span that draws its text in the span colour's RGB with a separately settable
 * alpha.
 */
package com.branorex.smscollection;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/** A text colour span whose opacity can be changed (0 transparent .. 1 opaque). */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float mAlpha = 1f;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int c = getForegroundColor();
        // The colour's own alpha is replaced, not scaled. For example, mAlpha 0.5 gives alpha
        // (int) 127.5 = 127.
        ds.setColor(Color.argb((int) (255 * mAlpha), Color.red(c), Color.green(c), Color.blue(c)));
    }
}
