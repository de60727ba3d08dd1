// Stand-in for the SlidingMenu library: a layout whose content ("above") view slides right to
// show a menu ("behind") view underneath, with a shadow at the content's edge and a fade.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_WINDOW = 0;

    private static final int ANIMATION_DURATION = 250;

    private View mAbove;
    private View mBehind;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
    private Drawable mShadowDrawable;
    private int mShadowWidth;
    private int mBehindOffset;
    private float mFadeDegree;
    private boolean mMenuShowing;
    private ValueAnimator mAnimator;
    private final Paint mFadePaint = new Paint();

    public SlidingMenu(Activity activity) {
        super(activity);
        mFadePaint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        if (mBehind != null) {
            ((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
            mBehind.requestLayout();
        }
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    /**
     * SLIDING_WINDOW: the decor view's child (the whole window content) becomes the above view
     * and this layout takes its place.
     */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        View content = parent.getChildAt(0);
        // The window background goes on the content so the menu doesn't show through it.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        content.setBackgroundResource(a.getResourceId(0, 0));
        a.recycle();
        parent.removeView(content);
        parent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAbove = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu behind the above view; it spans the width minus the behind offset. */
    public void setMenu(int layoutResId) {
        if (mBehind != null) {
            removeView(mBehind);
        }
        mBehind = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = mBehindOffset;
        mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
        addView(mBehind, 0, lp);
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    /** Opens or closes the menu; the state changes at once, the slide is animated when asked. */
    public void toggle(boolean animate) {
        mMenuShowing = !mMenuShowing;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = mMenuShowing ? openOffset() : 0;
        if (mMenuShowing) {
            mBehind.setVisibility(VISIBLE);
        }
        if (!animate) {
            setAboveOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mAbove.getTranslationX(), target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAboveOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private int openOffset() {
        return getWidth() - mBehindOffset;
    }

    private void setAboveOffset(float offset) {
        mAbove.setTranslationX(offset);
        // A closed menu gets no touches that the content lets through.
        if (offset == 0 && !mMenuShowing) {
            mBehind.setVisibility(INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMenuShowing && (mAnimator == null || !mAnimator.isRunning())) {
            setAboveOffset(openOffset());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float offset = mAbove == null ? 0 : mAbove.getTranslationX();
        if (offset <= 0) {
            return;
        }
        // The visible part of the menu is darkened by the fade degree, fully when closed.
        float percentOpen = Math.min(1f, offset / openOffset());
        mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - percentOpen)));
        canvas.drawRect(0, 0, offset, getHeight(), mFadePaint);
        if (mShadowDrawable != null) {
            mShadowDrawable.setBounds((int) offset - mShadowWidth, 0, (int) offset, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }
}
