/*
 * Builds Quest objects from an EventItemResponse and its NewCard list. Each card keeps its own id,
 * title, price, reward and status, while the end date and both teams come from the event. Integer
 * flags from the server become booleans, where only 1 means true.
 */
package app.viewmodel;

import app.model.CommonUtilsKt;
import app.model.Quest;
import app.model.SiteUrlsKt;
import app.model.Tag;
import app.model.Team;

import ir.bradenex.winka.model.response.EventItemResponse;
import ir.bradenex.winka.model.response.NewCard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns one event's cards from the REST API into quests.
 */
public final class CardMapper {

    private CardMapper() {
    }

    /**
     * One quest per card, ending when the event ends, with the event's host and guest as its two
     * teams. A null card list gives an empty list.
     */
    public static List<Quest> map(EventItemResponse event, List<NewCard> cards) {
        List<Quest> quests = new ArrayList<>();
        if (cards == null) {
            return quests;
        }
        // An event_end that is missing or does not parse leaves the end date null.
        Date endDate = CommonUtilsKt.parseDate(event.getEvent_end());
        for (NewCard card : cards) {
            Quest quest = new Quest(card.getId(), card.getTitle(), card.getPrice(), card.getReward(), endDate,
                    card.getStatus(), card.getHint() == 1, new ArrayList<Tag>());
            // is_selected follows the same rule: only 1 marks the quest as selected.
            quest.setSelected(card.is_selected() == 1);
            // The league ids stand in for team ids; the event gives no team tag.
            quest.teams.add(new Team(event.getTeam_host_league_id(), event.getTeam_host_title(), null,
                    SiteUrlsKt.buildSiteUrl(event.getTeam_host_image()), event.getTeam_host_color()));
            quest.teams.add(new Team(event.getTeam_guest_league_id(), event.getTeam_guest_title(), null,
                    SiteUrlsKt.buildSiteUrl(event.getTeam_guest_image()), event.getTeam_guest_color()));
            quests.add(quest);
        }
        return quests;
    }
}
