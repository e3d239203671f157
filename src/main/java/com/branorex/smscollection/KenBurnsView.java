/*
 * Stacks two full-size, centre-cropped ImageViews and swaps them on a timer while the view is
 * attached to a window. Each tick makes the other picture active. It resets that picture to full
 * opacity with no zoom or shift, puts it under the old one and starts its slow zoom to 1.2 times
 * with a random pan, then fades the old picture out. The Runnable reposts itself every PERIOD ms
 * from attachment until detachment removes it and cancels both pictures' animations.
 */
package com.branorex.smscollection;

import java.util.Random;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Two stacked pictures that slowly zoom and pan, cross-fading from one to the other every
 * few seconds.
 */
public class KenBurnsView extends FrameLayout {

    /**
     * Times in milliseconds: a swap every 5 s, each fade lasting 0.5 s.
     */
    private static final long PERIOD = 5000;
    private static final long FADE = 500;
    private static final float SCALE = 1.2f;

    private final ImageView[] mViews = new ImageView[2];
    private final Random mRandom = new Random();
    /**
     * Starts at 1 so that the first tick, posted on attach, makes view 0 the active picture.
     */
    private int mActive = 1;

    private final Runnable mSwap = new Runnable() {
        @Override
        public void run() {
            ImageView old = mViews[mActive];
            mActive = 1 - mActive;
            ImageView next = mViews[mActive];
            // The next picture is laid under the old one, which fades out to uncover it.
            old.bringToFront();
            // Stops any animation still running on this view so it cannot overwrite the resets
            // below.
            next.animate().cancel();
            next.setAlpha(1f);
            next.setScaleX(1f);
            next.setScaleY(1f);
            next.setTranslationX(0f);
            next.setTranslationY(0f);
            // The zoom lasts PERIOD plus FADE, so the picture is still moving while it fades out
            // after the next swap.
            next.animate().scaleX(SCALE).scaleY(SCALE)
                    .translationX(shift(getWidth())).translationY(shift(getHeight()))
                    .setDuration(PERIOD + FADE);
            old.animate().alpha(0f).setDuration(FADE);
            postDelayed(this, PERIOD);
        }
    };

    public KenBurnsView(Context context) {
        this(context, null);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KenBurnsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        for (int i = 0; i < mViews.length; i++) {
            mViews[i] = new ImageView(context);
            mViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(mViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setResourceIds(int first, int second) {
        mViews[0].setImageResource(first);
        mViews[1].setImageResource(second);
    }

    /** Loads two pictures; an empty URL keeps the picture already shown. */
    public void setResourcePath(String first, String second) {
        load(first, mViews[0]);
        load(second, mViews[1]);
    }

    private void load(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) return;
        Picasso.with(getContext()).load(url).noPlaceholder().into(view);
    }

    /** A random offset of at most a twentieth of the size, either way. */
    private float shift(int size) {
        // nextFloat is in [0, 1), so the factor lies in [-0.05, 0.05) of size. For example, a
        // width of 1000 px pans by up to 50 px either way.
        return (mRandom.nextFloat() - 0.5f) * size / 10f;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted rather than run directly, so the first tick comes after the current pass and
        // getWidth and getHeight have their laid-out values.
        post(mSwap);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the self-reposting Runnable would keep firing after the view leaves the
        // window.
        removeCallbacks(mSwap);
        for (ImageView v : mViews) v.animate().cancel();
        super.onDetachedFromWindow();
    }
}
