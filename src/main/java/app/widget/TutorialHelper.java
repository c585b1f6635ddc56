/*
 * Shows a spotlight tutorial that highlights one target view with a heading and a description,
 * unless tutorials were skipped earlier. The skip state is the boolean "tutorial_skipped" in the
 * private "winka" preferences; once it is set, every later call returns null without showing
 * anything. A skip button is added inside the spotlight view, and pressing it sets the flag and
 * dismisses the current spotlight by dispatching a synthetic touch.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.wooplr.spotlight.SpotlightView;

import ir.bradenex.winka.R;

public class TutorialHelper {

    public static SpotlightView showTutorial(Activity activity, View view, final String title, final String description, String buttonText) {
        final SharedPreferences sp = activity.getSharedPreferences("winka", Context.MODE_PRIVATE);

        if (sp.getBoolean("tutorial_skipped", false)) {
            return null;
        }

        SpotlightView.Builder builder = new SpotlightView.Builder(activity);
        builder.introAnimationDuration(400L);
        builder.enableRevealAnimation(true);
        builder.performClick(true);
        builder.fadeinTextDuration(400L);
        builder.headingTvColor(activity.getResources().getColor(R.color.tutorial_accent));
        builder.headingTvSize(25);
        builder.headingTvText(title);
        builder.subHeadingTvColor(Color.parseColor("#ffffff"));
        builder.subHeadingTvSize(12);
        builder.subHeadingTvText(description);
        // The #AARRGGBB value gives a black mask with alpha 0xDC out of 0xFF, which is mostly
        // opaque.
        builder.maskColor(Color.parseColor("#dc000000"));
        builder.target(view);
        builder.lineAnimDuration(400L);
        builder.lineAndArcColor(activity.getResources().getColor(R.color.tutorial_accent));
        builder.dismissOnTouch(true);
        builder.dismissOnBackPress(true);
        builder.enableDismissAfterShown(true);
        // buttonText is used only as the spotlight's usage id and is never shown as text.
        builder.usageId(buttonText);
        builder.setTypeface(Typeface.MONOSPACE);

        Button btnSkip = new Button(builder.getSpotlightView().getContext());
        btnSkip.setGravity(Gravity.CENTER);
        btnSkip.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        btnSkip.setText("بیخیال");
        btnSkip.setTypeface(Typeface.MONOSPACE);
        btnSkip.setBackground(activity.getResources().getDrawable(R.drawable.tutorial_skip_background));
        btnSkip.setTextColor(activity.getResources().getColor(R.color.tutorial_skip_text));
        btnSkip.setOnClickListener(v -> {
            SharedPreferences.Editor speditor = sp.edit();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the next showTutorial call already sees the flag.
            speditor.putBoolean("tutorial_skipped", true).apply();
            long downTime = SystemClock.uptimeMillis();
            long eventTime = SystemClock.uptimeMillis() + 100;
            float x = 0.0f;
            float y = 0.0f;
            int metaState = 0;
            // A synthetic touch on the showcase view dismisses it
            MotionEvent motionEvent = MotionEvent.obtain(
                    downTime,
                    eventTime,
                    MotionEvent.ACTION_UP,
                    x,
                    y,
                    metaState
            );

            builder.getSpotlightView().dispatchTouchEvent(motionEvent);
            // Recycling returns the obtained event to MotionEvent's pool, so the event must not be
            // touched after this line.
            motionEvent.recycle();

        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        // Converts 30 dp to pixels for the current density and truncates the result: at density
        // 2.0 the bottom-start button gets a 60 px margin on every side.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, activity.getResources().getDisplayMetrics());
        params.setMargins(dp, dp, dp, dp);
        builder.getSpotlightView().addView(btnSkip, params);
        return builder.show();
    }
}
