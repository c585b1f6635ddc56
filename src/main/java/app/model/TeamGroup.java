/*
 * Pairs a group title with its teams. The constructor stores the caller's list itself, so later
 * changes to that list show through getTeams.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class TeamGroup {

    public String title;
    public List<Team> teams = new ArrayList<>();

    public TeamGroup(String title, List<Team> teams) {
        this.title = title;
        this.teams = teams;
    }

    public List<Team> getTeams() {
        return teams;
    }

    public String getTitle() {
        return title;
    }
}
