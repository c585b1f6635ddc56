/*
 * Widens a row's fill view on each frame of the hold animation, and stops a purchase early when
 * the user cannot afford the card.
 */
package app.ui.adapter;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import app.model.AppUtils;
import ir.bradenex.winka.activity.SplashActivity;

public class PurchaseAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final PurchaseTouchListener touchListener;

    public PurchaseAnimationListener(final PurchaseTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int val = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = touchListener.holder.fillView.getLayoutParams();
        layoutParams.width = val;
        touchListener.holder.fillView.setLayoutParams(layoutParams);
        // Once the fill passes 60 dp with too few coins, for example 5 coins for a price of 10,
        // the hold is cancelled, the fill shrinks back and the no-coins dialog opens.
        if(SplashActivity.currentUser.getCoins() < touchListener.quest.getPrice() &&  val > AppUtils.dpToPx(60, touchListener.adapter.context)) {
            touchListener.holder.widthAnimator.cancel();
            touchListener.adapter.animateCollapse(touchListener.holder);

            touchListener.adapter.showNoCoinsDialog();
        }
    }
}
