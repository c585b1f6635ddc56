/*
 * Turns a press on the buy button into a hold-to-buy gesture. A press starts a 500 ms animation
 * that widens the fill to 200 dp. Releasing, or a cancelled touch, while it runs aborts it;
 * letting it finish triggers the purchase in PurchaseAnimatorListener.
 */
package app.ui.adapter;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.model.AppUtils;
import app.model.Quest;

public class PurchaseTouchListener implements View.OnTouchListener {
    public final CardAdapter adapter;
    public final CardAdapter.CardViewHolder holder;
    public final Quest quest;

    public PurchaseTouchListener(CardAdapter adapter, CardAdapter.CardViewHolder holder, Quest quest) {
        this.adapter = adapter;
        this.holder = holder;
        this.quest = quest;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.i("MotionEvent", ""+motionEvent.getAction());

        if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if(holder.widthAnimator.isRunning()) {
                holder.widthAnimator.cancel();
            }
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Starts from the current measured width, so a partly filled bar continues from where
            // it is.
            holder.widthAnimator = ValueAnimator.ofInt(holder.fillView.getMeasuredWidth(), (int) AppUtils.dpToPx(200, adapter.context));
            holder.widthAnimator.addUpdateListener(new PurchaseAnimationListener(PurchaseTouchListener.this));
            holder.widthAnimator.addListener(new PurchaseAnimatorListener(PurchaseTouchListener.this));
            holder.widthAnimator.setDuration(500);
            holder.widthAnimator.start();
        }

        // A release after the animation has finished does nothing, because the purchase has
        // already gone through.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if(holder.widthAnimator.isRunning()) {
                adapter.animateCollapse(holder);
            }
        }

        // Returning false leaves the event to the button, so its click listener still runs.
        return false;
    }
}
