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

import f.e.a.b;

public class TutorialHelper {

    /**
     * Returns null once the skip button has been pressed in any earlier tutorial, so callers must
     * handle null. Otherwise it returns what the builder's final call gives.
     */
    public static b showTutorial(Activity activity, View view, final String title, final String description, String buttonText) {
        final SharedPreferences sp = activity.getSharedPreferences("winka", Context.MODE_PRIVATE);

        // The flag lives in the "winka" preferences file and, once true, suppresses every tutorial
        // shown through this helper.
        if (sp.getBoolean("tutorial_skipped", false)) {
            return null;
        }

        b.h_2 t = new b.h_2(activity);
        t.j(400L);
        t.e(true);
        t.n(true);
        t.f(400L);
        t.g(activity.getResources().getColor(2131099696));
        t.h(25);
        t.i(title);
        t.q(Color.parseColor("#ffffff"));
        t.r(12);
        t.s(description);
        t.m(Color.parseColor("#dc000000"));
        t.t(view);
        t.l(400L);
        t.k(activity.getResources().getColor(2131099696));
        t.c(true);
        t.b(true);
        t.d(true);
        t.u(buttonText);
        t.o(Typeface.MONOSPACE);

        final b.h_2 finalT = t;
        Button btnSkip = new Button(t.a().getContext());
        btnSkip.setGravity(Gravity.CENTER);
        btnSkip.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        btnSkip.setText("بیخیال");
        btnSkip.setTypeface(Typeface.MONOSPACE);
        btnSkip.setBackground(activity.getResources().getDrawable(2131230832));
        btnSkip.setTextColor(activity.getResources().getColor(2131099686));
        // The flag is stored before the dismiss event is sent, so later calls return null even if
        // this dismissal does nothing.
        btnSkip.setOnClickListener(v -> {
            SharedPreferences.Editor speditor = sp.edit();
            speditor.putBoolean("tutorial_skipped", true).apply();
            long downTime = SystemClock.uptimeMillis();
            // The up event is stamped 100 ms after the down time, at point (0, 0) of the receiving
            // view.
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

            finalT.a().dispatchTouchEvent(motionEvent);

        });
        // The button sits in the bottom-start corner. The 30dp margin is scaled by display
        // density, e.g. 90 px at density 3.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, activity.getResources().getDisplayMetrics());
        params.setMargins(dp, dp, dp, dp);
        // The button is added before the final builder call, so it is already in place when that
        // call returns.
        t.a().addView(btnSkip, params);
        return t.p();
    }
}
