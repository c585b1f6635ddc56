/*
 * Deferred task from CardAdapter's bind that starts a row's countdown and stores it on the holder,
 * so a later bind can cancel it.
 */
package app.ui.adapter;

import app.model.Quest;

public class CountdownStarter implements Runnable {
    public final CardAdapter adapter;
    public final CardAdapter.CardViewHolder holder;
    public final Quest quest;
    public final int position;

    public CountdownStarter(CardAdapter adapter, CardAdapter.CardViewHolder holder, Quest quest, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.quest = quest;
        this.position = position;
    }
    @Override
    public void run() {
        // One second is added to the time left; for example, 59 seconds gives 60000 ms, ticking
        // every 1000 ms.
        holder.countdownTimer = new CardCountdownTimer(this, (quest.getSecondsUntilEnd() + 1) * 1000L, 1000);
        holder.countdownTimer.start();
    }
}
