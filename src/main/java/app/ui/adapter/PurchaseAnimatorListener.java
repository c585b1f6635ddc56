/*
 * Finishes or aborts a hold-to-buy gesture when the fill animation ends or is cancelled. A
 * completed hold marks the adapter busy, records the card, sends the select request and removes
 * the row at once, before the server answers.
 */
package app.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.Toast;

import app.model.AppUtils;
import ir.bradenex.winka.activity.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseAnimatorListener extends AnimatorListenerAdapter {
    public final PurchaseTouchListener touchListener;

    public PurchaseAnimatorListener(final PurchaseTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void onAnimationCancel(Animator anim) {
        // Clearing the listeners here keeps the end callback that follows a cancel from reaching
        // onAnimationEnd, which would buy the card.
        touchListener.holder.widthAnimator.removeAllListeners();
        touchListener.adapter.busy = false;
        touchListener.adapter.animateCollapse(touchListener.holder);
    }
    @Override
    public void onAnimationEnd(Animator anim) {
        touchListener.adapter.busy = true;
        touchListener.adapter.selectedCard = touchListener.quest;

        touchListener.holder.buyButton.setVisibility(View.INVISIBLE);

        JSONObject params = new JSONObject();
        try {
            params.put("token", SplashActivity.currentUser.getToken());
            params.put("user_id", SplashActivity.currentUser.getId());
            params.put("item_id", touchListener.quest.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply handler is registered before the emit; addCardListener unregisters the event
        // after the reply.
        SplashActivity.socket.on("apiClientSelectItem", touchListener.adapter.addCardListener);
        SplashActivity.socket.emit("apiClientSelectItem", params.toString());

        AppUtils.showToast(touchListener.adapter.context, "کارت انتخاب شد", Toast.LENGTH_SHORT);
        // The index is read before removal so notifyItemRemoved gets the row's former position.
        final int pos = touchListener.adapter.cards.indexOf(touchListener.quest);
        touchListener.adapter.cards.remove(touchListener.quest);
        touchListener.adapter.notifyItemRemoved(pos);
    }
}
