/*
 * Flattens events into one quest list by running CardMapper.map on each event and its items. Event
 * order is kept, as is card order within each event.
 */
package app.viewmodel;

import app.model.Quest;

import ir.bradenex.winka.model.response.EventItemResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a team's events from the REST API into one list of quests, event after event.
 */
public final class QuestListParser {

    private QuestListParser() {
    }

    public static List<Quest> parseQuests(List<EventItemResponse> events) {
        List<Quest> quests = new ArrayList<>();
        if (events == null) {
            // A null event list gives an empty list, never null.
            return quests;
        }
        for (EventItemResponse event : events) {
            quests.addAll(CardMapper.map(event, event.getItems()));
        }
        return quests;
    }
}
