/*
 * Drives one card row's timer text, taking the adapter, the row's holder and its quest from a
 * CountdownStarter. Each tick writes the remaining time as hh:mm:ss in Persian digits. When the
 * timer finishes, the quest is dropped from the adapter's list.
 */
package app.ui.adapter;

import android.os.CountDownTimer;

import app.model.AppUtils;

/**
 * Countdown for one row. Each tick reads the quest's remaining seconds again rather than using
 * millisUntilFinished.
 */
public class CardCountdownTimer extends CountDownTimer {
    public final CountdownStarter starter;
    public CardCountdownTimer(final CountdownStarter starter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.starter = starter;
    }

    @Override
    public void onFinish() {
        // Removes this row's quest wherever it now stands, then rebinds every row.
        starter.adapter.cards.remove(starter.quest);
        starter.adapter.notifyDataSetChanged();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        starter.holder.timerView.setText(AppUtils.toLocalDigits(AppUtils.formatDuration(starter.quest.getSecondsUntilEnd())));
    }
}
