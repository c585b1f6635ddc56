/*
 * Builds a Quest from JSON whose hint is 0 and changes only the campaign field. A campaign entry
 * with an id turns the hint on; an empty or absent campaign leaves it off.
 */
package app.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** Quest.fromJson: a card's hint is on when the server marks it, or when a campaign carries the card. */
public class QuestTest {

    private static Quest quest(String extra) throws Exception {
        // extra is inserted just before the closing brace, so it must begin with a comma unless it
        // is empty.
        return new Quest().fromJson(new JSONObject("{\"id\": 1001, \"title\": \"Red Lions win\", \"price\": 100,"
                + " \"reward\": 250, \"status\": 0, \"hint\": 0, \"tags\": [], \"teams\": [],"
                + " \"item_end\": \"2026-01-01T10:00:00.000Z\"" + extra + "}"));
    }

    @Test
    public void aCampaignWithAnIdTurnsTheHintOn() throws Exception {
        assertTrue(quest(", \"campaign\": [{\"id\": 501}]").isHint());
        assertFalse(quest(", \"campaign\": []").isHint());
        assertFalse(quest("").isHint());
    }
}
