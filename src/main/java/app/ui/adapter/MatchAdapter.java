/*
 * Renders each Quest as an item_match card showing its title, reward, up to two teams, an optional
 * price and a status icon used as the card background. When the quest ends within a day, the card
 * also shows a live countdown. Because RecyclerView reuses holders, onBindViewHolder first makes
 * every optional view visible and cancels any running timer, then hides the parts the current
 * quest lacks. The holder keeps its CountDownTimer so the next bind of that holder can stop it.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.model.AppUtils;
import app.model.Quest;
import app.model.Team;

import ir.bradenex.winka.R;

import java.util.List;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {

    public List<Quest> items;
    /**
     * Kept for resolving the status drawables through ContextCompat.
     */
    public Context context;


    public MatchAdapter(List<Quest> items, Context context) {

        this.items = items;
        this.context = context;


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {

        Quest quest = items.get(position);



        holder.titleView.setText(quest.getTitle());
        holder.numberView.setText(AppUtils.formatText("" + quest.getReward()));

        // A recycled holder may still have these hidden from an earlier quest. They are made
        // visible first so that each path shows them again, and its countdown is cancelled.
        holder.placeholderView.setVisibility(View.VISIBLE);
        holder.countView.setVisibility(View.VISIBLE);
        holder.timerView.setVisibility(View.VISIBLE);
        if (holder.countdownTimer != null) holder.countdownTimer.cancel();
        holder.secondLabelView.setVisibility(View.VISIBLE);
        holder.firstImage.setVisibility(View.VISIBLE);
        holder.secondImage.setVisibility(View.VISIBLE);
        holder.secondNameView.setVisibility(View.VISIBLE);
        holder.secondPlaceholder.setVisibility(View.VISIBLE);

        // The team count decides the layout: none hides the whole team area, one hides every
        // second-team view, and two or more show the first two teams and leave the rest unused.
        if (quest.getTeams().size() > 0) {

            Team team = (Team) quest.getTeams().get(0);
            holder.firstNameView.setText(team.getName());

            Picasso.get().load(team.getImageUrl()).into(holder.firstImage);

            if (quest.getTeams().size() > 1) {

                team = (Team) quest.getTeams().get(1);
                holder.secondNameView.setText(team.getName());

                Picasso.get().load(team.getImageUrl()).into(holder.secondImage);

            } else {

                holder.secondLabelView.setVisibility(View.GONE);
                holder.secondImage.setVisibility(View.GONE);
                holder.secondNameView.setVisibility(View.GONE);
                holder.secondPlaceholder.setVisibility(View.GONE);

            }


        } else {

            holder.placeholderView.setVisibility(View.GONE);

        }

        // A price of 0 or below hides the count view; a price of 120 shows "120" after formatText.
        if (quest.getPrice() > 0) {
            holder.countView.setText(AppUtils.formatText("" + quest.getPrice()));
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        int res;

        // Status 1 gives the check icon, -1 the lock, and any other value, such as 0, the help
        // icon; the chosen drawable replaces the whole card background.
        if (quest.getStatus() == 1)
            res = R.drawable.ic_check_black_24dp;
        else if (quest.getStatus() == -1)
            res = R.drawable.ic_lock_24dp;
        else res = R.drawable.ic_help_black_24dp;

        holder.itemView.setBackground(ContextCompat.getDrawable(context, res));

        // The countdown runs only when 0 < seconds ≤ 86,400 (24 × 60 × 60). For example, 3,600
        // seconds starts a 3,600,000 ms timer ticking each second, while 0 or 90,000 hides the
        // timer at once.
        if (quest.getSecondsUntilEnd() > 0 && quest.getSecondsUntilEnd() <= 24 * 60 * 60) {

            // The timer is stored on the holder so the cancel at the start of this holder's next
            // bind stops it before a new one starts.
            holder.countdownTimer = new CountDownTimer(1000L * quest.getSecondsUntilEnd(), 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {

                    String remaining = AppUtils.formatSeconds(quest.getSecondsUntilEnd());
                    holder.timerView.setText(AppUtils.formatText(remaining));

                }

                @Override
                public void onFinish() {

                    // When the time runs out the timer line disappears; a later bind of this
                    // holder makes it visible again.
                    holder.timerView.setVisibility(View.GONE);

                }
            }.start();

        } else {

            holder.timerView.setVisibility(View.GONE);

        }


    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match, parent, false);
        return new MatchViewHolder(view);

    }

    /**
     * Holds the views of one item_match card, looked up once when the holder is made, plus the
     * countdown tied to whichever quest the holder currently shows.
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;
        public TextView countView;
        public TextView timerView;
        public TextView titleView;
        public View secondPlaceholder;
        public View placeholderView;
        public ImageView firstImage;
        public ImageView secondImage;
        public TextView firstNameView;
        public TextView secondNameView;
        public TextView secondLabelView;
        public CountDownTimer countdownTimer;

        public MatchViewHolder(View v) {

            super(v);

            numberView = (TextView) v.findViewById(R.id.number);
            countView = (TextView) v.findViewById(R.id.count);
            timerView = (TextView) v.findViewById(R.id.timer);
            titleView = (TextView) v.findViewById(R.id.title);
            v.findViewById(R.id.container);

            ImageView leftImage = (ImageView) v.findViewById(R.id.left_image);
            ImageView rightImage = (ImageView) v.findViewById(R.id.right_image);
            placeholderView = v.findViewById(R.id.placeholder);

            firstNameView = (TextView) v.findViewById(R.id.first_name);
            secondNameView = (TextView) v.findViewById(R.id.second_name);
            firstImage = (ImageView) v.findViewById(R.id.first_image);
            secondImage = (ImageView) v.findViewById(R.id.second_image);
            View firstPlaceholder = v.findViewById(R.id.first_placeholder);
            secondPlaceholder = v.findViewById(R.id.second_placeholder);
            secondLabelView = (TextView) v.findViewById(R.id.second_label);


        }
    }
}
