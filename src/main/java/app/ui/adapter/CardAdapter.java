/*
 * Binds quest cards into a RecyclerView and runs their purchase and hint requests over the shared
 * socket held by SplashActivity. Each row shows a countdown when less than a day remains, team
 * names and images, a tag line, and a buy button. A press-and-hold on that button is handled by
 * PurchaseTouchListener and its animator listeners, which call back into animateCollapse,
 * showNoCoinsDialog, busy, selectedCard and addCardListener. A hint tap sends a request whose
 * reply reaches hintListener, and its offer dialog may send a second request answered by
 * selectListener. The context must be an Activity, since every listener and dialog casts it.
 */
package app.ui.adapter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.socket.emitter.Emitter;

import ir.bradenex.winka.R;
import ir.bradenex.winka.activity.CardActivity;
import ir.bradenex.winka.activity.ShopActivity;
import ir.bradenex.winka.activity.SplashActivity;
import ir.bradenex.winka.activity.main.MainActivity;

import app.model.AppUtils;
import app.model.Quest;
import app.model.Tag;
import app.model.Team;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    public List<Quest> cards;
    public Context context;
    /**
     * Set true once a hold completes and reset when a hold is cancelled; while true, a plain tap
     * on the buy button shows no instruction toast.
     */
    public boolean busy;
    /**
     * The card that the next socket reply applies to, set by a hint tap or a completed hold. It is
     * read when the reply arrives, so a later selection replaces it before an earlier reply is
     * handled.
     */
    public Quest selectedCard;

    /**
     * The list is kept by reference. Rows removed later by CardCountdownTimer and
     * PurchaseAnimatorListener change the caller's list too.
     */
    public CardAdapter(List<Quest> cards, Context context) {
        this.cards = cards;
        this.context = context;
    }
    /**
     * Handles the reply to apiClientCheckHint sent from a row's hint area. A status of "not
     * purchased" opens an offer dialog, "already purchased" shows the server's message, and any
     * other status shows nothing.
     */
    public Emitter.Listener hintListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // this was in event thread
            // now need to move to ui thread
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Here", "onHintReceived: " + args[0].toString());

                    JSONObject body = (JSONObject) args[0];
                    try {
                        if(body.getString("status").equals("not purchased")) {

                            final BottomSheetDialog dialog = new BottomSheetDialog(context);
                            View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_offer, null);

                            final TextView title = (TextView) dialogView.findViewById(R.id.title);
                            final TextView message = (TextView) dialogView.findViewById(R.id.message);
                            final TextView question = (TextView) dialogView.findViewById(R.id.question);
                            final TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
                            final View ok = dialogView.findViewById(R.id.ok);
                            final View x = dialogView.findViewById(R.id.x);

                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Checks the local coin count against the hint price before
                                    // asking the server; for example, 30 coins against a price of
                                    // 50 opens the no-coins dialog and sends nothing.
                                    if(SplashActivity.currentUser.getCoins() < SplashActivity.currentUser.getHintPrice()) {
                                            showNoCoinsDialog();
                                    } else {
                                        JSONObject params = new JSONObject();
                                        try {
                                            params.put("token", SplashActivity.currentUser.getToken());
                                            params.put("user_id", SplashActivity.currentUser.getId());
                                            params.put("item_id", selectedCard.getId());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Registered before the emit so the reply is not missed;
                                        // selectListener removes it again after its reply.
                                        SplashActivity.socket.on("apiClientSelectHint", selectListener);
                                        SplashActivity.socket.emit("apiClientSelectHint", params.toString());
                                    }
                                    // Closes the offer on both paths, so the no-coins dialog or
                                    // the later server reply takes its place.
                                    dialog.dismiss();
                                }
                            });
                            x.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            // Title and message name selectedCard and the current hint price.
                            title.setText("راهنما برای کارت \""+selectedCard.getTitle()+"\"");
                            message.setText(AppUtils.toLocalDigits("با دریافت راهنما "+SplashActivity.currentUser.getHintPrice()+" سکه از حساب شما کسر خواهد شد"));
                            question.setText("مشاهده راهنمایی");
                            cancel.setText("رد کردن");

                            dialog.setContentView(dialogView);

                            dialog.show();
                        } else if(body.getString("status").equals("already purchased")) {
                            showMessage(body.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every reply, even one that failed to parse, so this event name
                    // reaches socket.off once per handled reply.
                    SplashActivity.socket.off("apiClientCheckHint");
                }
            });
        }
    };
    /**
     * Handles the reply to apiClientSelectHint. On status "ok" it lowers the local coin count by
     * the hint price the offer dialog quoted, shows the server's message and refreshes the coin
     * display of the hosting screen. Other statuses change nothing locally.
     */
    public Emitter.Listener selectListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // this was in event thread
            // now need to move to ui thread
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject body = (JSONObject) args[0];
                    try {
                        if(body.getString("status").equals("ok")) {
                            SplashActivity.currentUser.setCoins(SplashActivity.currentUser.getCoins()-SplashActivity.currentUser.getHintPrice());
                            showMessage(body.getString("message"));

                            // The host is told apart by its simple class name; any host other than
                            // MainActivity or CardActivity keeps the new count without redrawing
                            // it.
                            String parent = ((Activity) context).getClass().getSimpleName();
                            if(parent.equals("MainActivity")) {
                                ((MainActivity) context).updateCoins();
                            } else if(parent.equals("CardActivity")) {
                                ((CardActivity) context).updateCoins();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unregisters whether or not the reply parsed, so each hint purchase needs its
                    // own on/emit pair.
                    SplashActivity.socket.off("apiClientSelectHint");
                }
            });
        }
    };
    /**
     * Handles the reply to apiClientSelectItem sent by PurchaseAnimatorListener when a hold
     * completes. Success is recognised only by this exact message text; selectedCard's price is
     * then taken from the local coin count and the card is added to the user's cards. The row was
     * already removed before this reply arrives.
     */
    public Emitter.Listener addCardListener = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
        // this was in event thread
        // now need to move to ui thread
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Here", args[0].toString());
                JSONObject body = (JSONObject) args[0];
                try {
                    if(body.getString("message").equals("card added to the user profile")) {
                        SplashActivity.currentUser.setCoins(SplashActivity.currentUser.getCoins()-selectedCard.getPrice());
                        SplashActivity.currentUser.getCards().add(selectedCard);

                        String parent = ((Activity) context).getClass().getSimpleName();
                        if(parent.equals("MainActivity")) {
                            ((MainActivity) context).updateCoins();
                        } else if(parent.equals("CardActivity")) {
                            ((CardActivity) context).updateCoins();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SplashActivity.socket.off("apiClientSelectItem");
            }
        });
    }
};

    /**
     * Binds one quest and wires its hint area and buy button. A quest with one second or less left
     * returns before anything is set, so the row keeps what the recycled holder last showed.
     * Listeners are replaced on every bind so they capture this row's quest and holder.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(CardViewHolder holder, final int position) {
        final Quest quest = cards.get(position);

        if(quest.getSecondsUntilEnd() <= 1) {
            return;
        }

        // Under a day (86400 seconds) shows a live countdown. For example, 3600 seconds left shows
        // the timer, while 90000 hides it and stops any running one.
        if(quest.getSecondsUntilEnd() <= 86400) {
            // The holder's earlier timer is stopped so a recycled row never runs two countdowns;
            // the empty catch covers a holder that has no timer yet.
            try {
                holder.countdownTimer.cancel();
            }catch (Exception e) {}

            // The timer starts 20 ms later through CountdownStarter, posted to the looper of the
            // thread running this bind.
            new Handler().postDelayed(new CountdownStarter(this, holder, quest, position), 20);
            holder.timerView.setVisibility(View.VISIBLE);
        } else {
            if (holder.countdownTimer != null) holder.countdownTimer.cancel();
            holder.timerView.setVisibility(View.GONE);
        }
        holder.titleText.setText(quest.getTitle());
        holder.priceText.setText(""+quest.getReward());

        // Holders are recycled, so the views that the branches below hide are shown again here.
        holder.countText.setVisibility(View.VISIBLE);
        holder.hintLayout.setVisibility(View.VISIBLE);
        holder.noImageView.setVisibility(View.VISIBLE);
        holder.secondLabel.setVisibility(View.VISIBLE);
        holder.image1.setVisibility(View.VISIBLE);
        holder.image2.setVisibility(View.VISIBLE);
        holder.name2Text.setVisibility(View.VISIBLE);
        holder.secondImageFrame.setVisibility(View.VISIBLE);

        if(quest.getPrice() > 0) {
            holder.countText.setText(""+quest.getPrice());
        } else {
            holder.countText.setVisibility(View.GONE);
        }

        if(!quest.isHint()) {
            holder.hintLayout.setVisibility(View.GONE);
        }

        // Only the first two teams are shown. With one team every second-team view is hidden; with
        // none, noImageView is hidden and the names and images stay as they were.
        if(quest.getTeams().size() > 0) {
            Team firstTeam = (Team) quest.getTeams().get(0);
            holder.nameText.setText(firstTeam.getName());
            Picasso.get().load(firstTeam.getImageUrl()).into(holder.image1);
            if (quest.getTeams().size() > 1) {

                Team secondTeam = (Team) quest.getTeams().get(1);
                holder.name2Text.setText(secondTeam.getName());
                Picasso.get().load(secondTeam.getImageUrl()).into(holder.image2);
            } else {
                holder.secondLabel.setVisibility(View.GONE);
                holder.image2.setVisibility(View.GONE);
                holder.name2Text.setVisibility(View.GONE);
                holder.secondImageFrame.setVisibility(View.GONE);
            }
        } else {
            holder.noImageView.setVisibility(View.GONE);
        }

        // Joins tag texts with " | "; for example, tags A and B build "A | B | ", which is trimmed
        // to "A | B". An empty list yields "", and a null list leaves the text unchanged.
        StringBuilder sb = new StringBuilder();
        List<Tag> tags = quest.getTags();
        if(tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                sb.append(tags.get(i).getText());
                sb.append(" | ");
            }
            // drop the trailing separator
            if (sb.length() >= 3) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 3));
            }
            holder.categoriesText.setText(sb.toString());
        }

        // These replace the plain values set above with localised digits; countText gets its text
        // even when hidden.
        holder.priceText.setText(AppUtils.toLocalDigits(String.valueOf(quest.getReward())));
        holder.countText.setText(AppUtils.toLocalDigits(String.valueOf(quest.getPrice())));

        ViewGroup.LayoutParams params = holder.fillView.getLayoutParams();
        // 200 dp matches the end width of the hold animation in PurchaseTouchListener, so a
        // selected card looks fully filled. INVISIBLE keeps the hidden button's space in the
        // layout.
        if(quest.isSelected()) {
            params.width = (int) AppUtils.dpToPx(200, context);
            holder.fillView.setLayoutParams(params);
            holder.buyButton.setVisibility(View.INVISIBLE);
        } else {
            params.width = (int) AppUtils.dpToPx(0, context);
            holder.fillView.setLayoutParams(params);
            holder.buyButton.setVisibility(View.VISIBLE);
        }

        holder.hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the request so the offer dialog from hintListener and any later
                // select request refer to this card.
                selectedCard = quest;
                JSONObject params = new JSONObject();
                try {
                    params.put("token", SplashActivity.currentUser.getToken());
                    params.put("user_id", SplashActivity.currentUser.getId());
                    params.put("item_id", quest.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SplashActivity.socket.on("apiClientCheckHint", hintListener);
                SplashActivity.socket.emit("apiClientCheckHint", params.toString());
            }
        });

        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buying needs a press and hold, so a plain tap only shows an instruction toast,
                // and none while busy.
                if(!busy) {
                    AppUtils.showToast(context, "برای انتخاب کارت انگشت خود را روی انتخاب نگه دارید", Toast.LENGTH_SHORT);
                }
            }
        });

        // A new touch listener per bind ties the hold gesture to this row's quest and holder; the
        // click listener above still runs because onTouch returns false.
        holder.buyButton.setOnTouchListener(new PurchaseTouchListener(this, holder, quest));
    }

    /**
     * Stops the fill animation and shrinks the fill from its current measured width to zero over
     * 200 ms. Cancelling first runs PurchaseAnimatorListener.onAnimationCancel, which clears its
     * listeners, resets busy and calls back here, so that nested call triggers no further
     * callbacks. Expects widthAnimator to have been created by an earlier press.
     */
    public final void animateCollapse(final CardViewHolder holder) {
        holder.widthAnimator.cancel();

        ValueAnimator v2 = ValueAnimator.ofInt(holder.fillView.getMeasuredWidth(), 0);
        v2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = holder.fillView.getLayoutParams();
                layoutParams.width = val;
                holder.fillView.setLayoutParams(layoutParams);
            }
        });
        v2.setDuration(200);
        v2.start();
    }

    @Override
    public CardAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);

        return new CardViewHolder(itemView);
    }

    /**
     * Holds the row's views. widthAnimator is created on each press by PurchaseTouchListener and
     * countdownTimer by CountdownStarter; both are null until then.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView
                priceText, countText, timerView, titleText,
                categoriesText, nameText, name2Text, secondLabel;
        public ImageView image1, image2;
        public Button buyButton;
        public LinearLayout hintLayout;
        public View fillView, noImageView, secondImageFrame;
        public ValueAnimator widthAnimator;
        public CountDownTimer countdownTimer;

        public CardViewHolder(View v) {
            super(v);
            priceText = (TextView) v.findViewById(R.id.price_text);
            countText = (TextView) v.findViewById(R.id.count_text);
            timerView = (TextView) v.findViewById(R.id.timer);
            titleText = (TextView) v.findViewById(R.id.title1);
            categoriesText = (TextView) v.findViewById(R.id.categories);

            buyButton = (Button) v.findViewById(R.id.buy_button);
            hintLayout = (LinearLayout) v.findViewById(R.id.hint_layout);
            fillView = v.findViewById(R.id.fill_view);
            noImageView =  v.findViewById(R.id.no_image_view);

            nameText = (TextView) v.findViewById(R.id.name1);
            name2Text = (TextView) v.findViewById(R.id.name2);
            image1 = (ImageView) v.findViewById(R.id.image1);
            image2 = (ImageView) v.findViewById(R.id.image2);

            v.findViewById(R.id.vs);
            secondImageFrame = v.findViewById(R.id.image2_frame);

            secondLabel = (TextView) v.findViewById(R.id.second_label);
        }
    }

    /**
     * A null argument empties the current list in place, and that is also the list the caller
     * passed earlier. Otherwise the new list is kept by reference. Neither branch notifies the
     * RecyclerView, so the caller must call a notify method for the change to show.
     */
    public void setCards(List<Quest> cards) {
        if(cards == null) {
            this.cards.clear();
        } else {
            this.cards = cards;
        }
    }

    /**
     * Reuses the offer layout to say coins are short. Its confirm button opens ShopActivity and
     * both buttons close the sheet. It is called from the hint offer and from
     * PurchaseAnimationListener.
     */
    public void showNoCoinsDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_offer, null);

        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        final TextView message = (TextView) dialogView.findViewById(R.id.message);
        final TextView question = (TextView) dialogView.findViewById(R.id.question);
        final TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        final View ok = dialogView.findViewById(R.id.ok);
        final View x = dialogView.findViewById(R.id.x);


        title.setText("موجودی سکه شما کافی نیست");
        message.setText("برای خرید سکه به فروشگاه بروید");
        question.setText(context.getResources().getString(R.string.buy_coin));
        cancel.setText("بستن");

        ok.setOnClickListener((v -> {
            Intent i = new Intent(context, ShopActivity.class);
            context.startActivity(i);
            dialog.dismiss();
        }));
        x.setOnClickListener((v -> {
            dialog.dismiss();
        }));

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Shows server text in the offer layout with the confirm button hidden, so only the close
     * control dismisses it. The line breaks around body pad the message.
     */
    public void showMessage(String body) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_offer, null);

        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        final TextView message = (TextView) dialogView.findViewById(R.id.message);
        final TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        final View ok = dialogView.findViewById(R.id.ok);
        final View x = dialogView.findViewById(R.id.x);

        ok.setVisibility(View.GONE);

        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        title.setText("راهنما");
        message.setText("\n"+body+"\n");
        cancel.setText("بستن");

        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cards == null ? 0 : cards.size();
    }
}
