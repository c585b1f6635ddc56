// Stand-in for the Spotlight overlay library's SpotlightView (com.wooplr.spotlight; not served by
// any registry here): a full-window overlay on the activity's decor view that masks the screen
// except a circle around the target, rings the target and draws a line to a heading and
// sub-heading. A touch (with dismissOnTouch) removes it and tells the listener the usage id.
package com.wooplr.spotlight;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

public class SpotlightView extends FrameLayout {
    private final LinearLayout textBox;
    private final TextView headingTv;
    private final TextView subHeadingTv;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF targetRect = new RectF();
    private final int[] location = new int[2];
    private final float density;

    private View target;
    private int maskColor = 0xB0000000;
    private long introAnimationDuration = 400;
    private long fadeinTextDuration = 400;
    private long lineAnimDuration = 300;
    private boolean revealAnimation;
    private boolean clickTargetOnTouch;
    private boolean dismissOnTouch;
    private boolean dismissOnBackPress;
    private boolean dismissAfterShown;
    private String usageId;
    private SpotlightListener listener;
    private boolean shown;
    private float lineProgress = 1f;

    public SpotlightView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setFocusableInTouchMode(true);
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFFFFFFFF);

        int pad = (int) (24 * density);
        textBox = new LinearLayout(context);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setGravity(Gravity.CENTER_HORIZONTAL);
        textBox.setPadding(pad, pad / 2, pad, pad / 2);
        headingTv = new TextView(context);
        headingTv.setGravity(Gravity.CENTER);
        subHeadingTv = new TextView(context);
        subHeadingTv.setGravity(Gravity.CENTER);
        textBox.addView(headingTv);
        textBox.addView(subHeadingTv);
        addView(textBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setListener(SpotlightListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the overlay on every call, whatever the usage id, while the Spotlight library shows it
     * only once per usage id and remembers shown ids in preferences.
     */
    private void show(Activity activity) {
        maskPaint.setColor(maskColor);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shown = true;
        requestFocus();

        long textDelay = 0;
        if (revealAnimation) {
            // A plain fade here; the Spotlight library opens the overlay with a circular reveal
            // around the target.
            setAlpha(0f);
            animate().alpha(1f).setDuration(introAnimationDuration);
            textDelay = introAnimationDuration;
        }
        textBox.setAlpha(0f);
        textBox.animate().alpha(1f).setStartDelay(textDelay).setDuration(fadeinTextDuration);
        ValueAnimator line = ValueAnimator.ofFloat(0f, 1f);
        line.setStartDelay(textDelay);
        line.setDuration(lineAnimDuration);
        line.addUpdateListener(animation -> {
            lineProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        lineProgress = 0f;
        line.start();
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null) {
            canvas.drawColor(maskColor);
            return;
        }
        target.getLocationInWindow(location);
        float left = location[0];
        float top = location[1];
        getLocationInWindow(location);
        left -= location[0];
        top -= location[1];
        targetRect.set(left, top, left + target.getWidth(), top + target.getHeight());

        float cx = targetRect.centerX();
        float cy = targetRect.centerY();
        float radius = Math.max(targetRect.width(), targetRect.height()) / 2f + 8 * density;
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawCircle(cx, cy, radius, linePaint);

        // The text goes below a target in the upper half of the window, above one in the lower half.
        float gap = 48 * density;
        boolean below = cy < getHeight() / 2f;
        float lineStart = below ? cy + radius : cy - radius;
        float lineEnd = below ? lineStart + gap : lineStart - gap;
        textBox.setTranslationY(below ? lineEnd : lineEnd - textBox.getHeight());
        canvas.drawLine(cx, lineStart, cx, lineStart + (lineEnd - lineStart) * lineProgress, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && dismissOnTouch
                && (shown || !dismissAfterShown)) {
            if (clickTargetOnTouch && target != null && targetRect.contains(event.getX(), event.getY())) {
                target.performClick();
            }
            dismiss();
            if (listener != null) {
                listener.onUserClicked(usageId);
            }
        }
        // The overlay takes every touch, so nothing under it is reached.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dismissOnBackPress && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Builds a SpotlightView for an activity; show() puts it over the activity's window. */
    public static class Builder {
        private final Activity activity;
        private final SpotlightView spotlightView;

        public Builder(Activity activity) {
            this.activity = activity;
            this.spotlightView = new SpotlightView(activity);
        }

        /** Length of the reveal (fade-in) of the overlay, when enableRevealAnimation is set. */
        public Builder introAnimationDuration(long duration) {
            spotlightView.introAnimationDuration = duration;
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            spotlightView.revealAnimation = enable;
            return this;
        }

        /** When set, a touch inside the target's ring also clicks the target. */
        public Builder performClick(boolean performClick) {
            spotlightView.clickTargetOnTouch = performClick;
            return this;
        }

        public Builder fadeinTextDuration(long duration) {
            spotlightView.fadeinTextDuration = duration;
            return this;
        }

        public Builder headingTvColor(int color) {
            spotlightView.headingTv.setTextColor(color);
            return this;
        }

        /** Text size in sp. */
        public Builder headingTvSize(int size) {
            spotlightView.headingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            return this;
        }

        public Builder headingTvText(String text) {
            spotlightView.headingTv.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            spotlightView.subHeadingTv.setTextColor(color);
            return this;
        }

        /** Text size in sp. */
        public Builder subHeadingTvSize(int size) {
            spotlightView.subHeadingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            return this;
        }

        public Builder subHeadingTvText(String text) {
            spotlightView.subHeadingTv.setText(text);
            return this;
        }

        public Builder maskColor(int color) {
            spotlightView.maskColor = color;
            return this;
        }

        public Builder target(View target) {
            spotlightView.target = target;
            return this;
        }

        public Builder lineAnimDuration(long duration) {
            spotlightView.lineAnimDuration = duration;
            return this;
        }

        public Builder lineAndArcColor(int color) {
            spotlightView.linePaint.setColor(color);
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            spotlightView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismissOnBackPress) {
            spotlightView.dismissOnBackPress = dismissOnBackPress;
            return this;
        }

        /** When set, touches dismiss the overlay only once show() has put it on screen. */
        public Builder enableDismissAfterShown(boolean enable) {
            spotlightView.dismissAfterShown = enable;
            return this;
        }

        /** The id handed to the listener when a touch dismisses the overlay. */
        public Builder usageId(String usageId) {
            spotlightView.usageId = usageId;
            return this;
        }

        /** Typeface of the heading and sub-heading. */
        public Builder setTypeface(Typeface typeface) {
            spotlightView.headingTv.setTypeface(typeface);
            spotlightView.subHeadingTv.setTypeface(typeface);
            return this;
        }

        /** The view being built, before or after show(). */
        public SpotlightView getSpotlightView() {
            return spotlightView;
        }

        /** Adds the overlay over the activity's window and returns it. */
        public SpotlightView show() {
            spotlightView.show(activity);
            return spotlightView;
        }
    }
}
