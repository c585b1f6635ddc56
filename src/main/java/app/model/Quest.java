/*
 * Models a quest read from a JSON object, with its tags, teams, price, reward, end time and
 * status. fromJson fills the instance in place and returns it, so it chains after new Quest().
 * Equality and hashCode use only id, so the selected flag and every other field never affect set
 * or map lookups.
 */
package app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quest {

    public int id;
    public String title;
    public List<Tag> tags = new ArrayList<>();
    public List<Team> teams = new ArrayList<>();
    public int price;
    public int reward;
    public Date endDate;
    public int status;
    public boolean hint;
    public boolean selected;

    public Quest() {
    }

    public Quest(int id, String title, int price, int reward, Date endDate, int status, boolean hint, List<Tag> tags) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.reward = reward;
        this.endDate = endDate;
        this.status = status;
        this.hint = hint;
        this.tags = tags;
    }

    public Quest fromJson(JSONObject object) throws JSONException {

        List<Tag> tags = new ArrayList<>();

        // Each required key is read with a getX call, which throws JSONException when the key is
        // missing or mistyped and aborts the whole parse. Each tag object needs id, title and
        // text.
        JSONArray tagsJson = object.getJSONArray("tags");
        for (int t = 0; t < tagsJson.length(); t++) {
            JSONObject tagJson = tagsJson.getJSONObject(t);
            Tag tag = new Tag(tagJson.getInt("id"), tagJson.getString("title"), tagJson.getString("text"));

            tags.add(tag);
        }

        JSONArray teamsJson = object.getJSONArray("teams");
        for (int t = 0; t < teamsJson.length(); t++) {
            JSONObject teamJson = teamsJson.getJSONObject(t);
            // The image path is appended to AppUtils.baseUrl after a slash, so "a.png" becomes
            // baseUrl + "/a.png". Teams are added to the instance's existing list, while tags
            // replace theirs below.
            Team team = new Team(
                    teamJson.getInt("id"),
                    teamJson.getString("title"),
                    teamJson.getString("tag"),
                    AppUtils.baseUrl + "/" + teamJson.getString("image"),
                    teamJson.getString("color"));

            teams.add(team);
        }

        String endDateStr = object.getString("item_end");
        // The quoted 'Z' is matched as literal text; the time is read as UTC, which it marks.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // If the date string does not match the pattern, the stack trace is printed and endDate
        // stays null, while the rest of the parse continues.
        Date endDate = null;
        try {
            endDate = dateFormat.parse(endDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // A campaign counts only if "campaign" is an array whose first element has an integer id.
        // A missing key, an empty array or any other failure is swallowed and leaves campaign
        // false, which makes hint depend on the hint field alone.
        boolean campaign = false;
        try {
            JSONArray campaignObject = object.getJSONArray("campaign");
            JSONObject cmp = campaignObject.getJSONObject(0);
            cmp.getInt("id");
            campaign = true;

        } catch (Exception ex) {

        }

        this.id = object.getInt("id");
        this.title = object.getString("title");
        this.price = object.getInt("price");
        this.reward = object.getInt("reward");
        this.endDate = endDate;
        this.status = object.getInt("status");
        this.hint = (object.getInt("hint") == 1) || campaign;
        this.tags = tags;

        return this;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public List<Team> getTeams() {
        return teams;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    public int getReward() {
        return reward;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Subtracts the current epoch time from endDate and truncates toward zero: an end 90,500 ms
     * ahead gives 90, and a past end date gives a negative count. The GMT zone does not change
     * getTimeInMillis.
     */
    public long getSecondsUntilEnd() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long millis = endDate.getTime() - cal.getTimeInMillis();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        return seconds;
    }

    public boolean isHint() {
        return hint;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int hashCode() {
        return getId() * 31;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Quest) {
            return ((Quest)obj).getId() == getId();
        }

        return false;
    }
}
