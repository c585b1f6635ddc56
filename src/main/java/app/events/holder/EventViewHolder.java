/*
 * Row view for one event. The constructor inflates item_layout_event for the parent, and bind
 * fills in two team logos through Picasso, the team titles, a reward summary line and the
 * formatted start time. A null item leaves every view showing what it held before.
 */
package app.events.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppUtils;
import app.model.SiteUrlsKt;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.bradenex.winka.R;
import ir.bradenex.winka.model.response.EventResponse;

public final class EventViewHolder extends RecyclerView.ViewHolder {
    public EventViewHolder(ViewGroup parent) {
        super(inflate(parent));
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself. The parent is still passed
     * so that the layout's root parameters apply.
     */
    private static View inflate(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_event, parent, false);
    }

    @SuppressLint("SetTextI18n")
    public final void bind(EventResponse item) {
        if (item != null) {
            Context context = this.itemView.getContext();
            // Each team image path goes through buildSiteUrl first. The result of into() targets the
            // matching logo view.
            RequestCreator requestHomeLogo = Picasso.get().load(SiteUrlsKt.buildSiteUrl(item.getTeam_host_image()));
            requestHomeLogo.into((AppCompatImageView) this.itemView.findViewById(R.id.card_team_home_logo));

            RequestCreator requestGuestLogo = Picasso.get().load(SiteUrlsKt.buildSiteUrl(item.getTeam_guest_image()));
            requestGuestLogo.into((AppCompatImageView) this.itemView.findViewById(R.id.card_team_gust_logo));

            AppCompatTextView descriptionTextView = this.itemView.findViewById(R.id.descriptionTextView);
            // Example: a count of 3 and a sum of 1500 give the win-count string, " 3 - ", the sum
            // string and " 1500" joined into one line, which then goes through AppUtils.format.
            descriptionTextView.setText(AppUtils.format(context.getString(R.string.text_event_win_count_reward) + " " + item.getCount_items() + " - " + context.getString(R.string.solo_sum_rewards) + " " + item.getSum_rewards()));

            AppCompatTextView homeTextView = this.itemView.findViewById(R.id.homeTextView);
            homeTextView.setText(item.getTeam_host_title());

            AppCompatTextView guestTextView = this.itemView.findViewById(R.id.guestTextView);
            guestTextView.setText(item.getTeam_guest_title());

            AppCompatTextView timeTextView = this.itemView.findViewById(R.id.timeTextView);
            // The item converts its own start time using the context, and the result goes through
            // AppUtils.format in the same way as the description.
            timeTextView.setText(AppUtils.format(item.convertStartTime(context)));

        }
    }

}
