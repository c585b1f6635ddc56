/*
 * Drives TeamActivity for user 1: sports load into sportsRecycler, the active sport's groups into
 * teamsRecycler, and each group holds a GridView of teams whose check mark shows selection.
 * Tapping a team sends a toggle to the server and the mark follows the reply; tapping another
 * sport replaces the groups. The helpers wait for rows and grids to be bound, since all data
 * arrives asynchronously.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import ir.bradenex.winka.activity.TeamActivity;

import java.util.Arrays;

import org.junit.Test;

/** TeamActivity: sports, their team groups, and choosing teams (user 1 has teams 11 and 21). */
public class TeamChoiceTest extends AppTest {

    private static View row(RecyclerView list, int position) {
        // The holder is looked up again after the wait, since it may change while data is bound.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static GridView grid(RecyclerView groups, int position, int teams) {
        GridView grid = row(groups, position).findViewById(R.id.grid_view);
        // A grid is usable once it has one child per team.
        waitFor("team grid", () -> grid.getChildCount() == teams);
        return grid;
    }

    private static boolean checked(GridView grid, int index) {
        // A visible check view means the team is selected.
        return grid.getChildAt(index).findViewById(R.id.check_view).getVisibility() == View.VISIBLE;
    }

    // Job 14: sports, the first sport's groups, another sport's groups; a toggle tells the server.
    @Test
    public void sportsGroupsAndTeamTogglesReachTheServer() {
        signIn(1, "token-ali-0001");
        TeamActivity activity = launch(TeamActivity.class,
                new Intent(context(), TeamActivity.class).putExtra("title", "انتخاب تیم"));
        // The first sport is active on opening and has two groups.
        waitFor("first sport's groups", () -> activity.teamsAdapter.getItemCount() == 2);
        assertEquals("انتخاب تیم", text(activity, R.id.toolbar_title));
        assertEquals(2, activity.sports.size());
        assertTrue(activity.sports.get(0).isActive());
        assertEquals(Arrays.asList("Premier League"), texts(row(activity.teamsRecycler, 0).findViewById(R.id.title)));
        assertEquals("First Division", activity.teamGroups.get(1).getTitle());

        GridView premier = grid(activity.teamsRecycler, 0, 3); // teams 11, 12, 13
        assertTrue(checked(premier, 0));
        assertFalse(checked(premier, 1));
        // Choosing team 12 must reach the server first; the mark follows.
        premier.performItemClick(premier.getChildAt(1), 1, 0);
        waitFor("team 12 chosen", () -> server.selectedTeams(1).contains(12));
        waitFor("team 12 checked", () -> checked(premier, 1));
        // Tapping a selected team drops it on the server and clears its mark.
        premier.performItemClick(premier.getChildAt(0), 0, 0);
        waitFor("team 11 dropped", () -> !server.selectedTeams(1).contains(11));
        waitFor("team 11 unchecked", () -> !checked(premier, 0));

        // two quick taps before the reply: its groups are listed once
        View sport = row(activity.sportsRecycler, 1);
        // Taps the centre of the second sport's row.
        tap(activity.sportsRecycler, sport.getLeft() + sport.getWidth() / 2f, sport.getTop() + sport.getHeight() / 2f);
        // the frame between the taps lays the strip out again
        RecyclerView strip = activity.sportsRecycler;
        // Measuring and laying out at the current size stands in for the frame between two real
        // taps.
        strip.measure(View.MeasureSpec.makeMeasureSpec(strip.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(strip.getHeight(), View.MeasureSpec.EXACTLY));
        strip.layout(strip.getLeft(), strip.getTop(), strip.getRight(), strip.getBottom());
        tap(activity.sportsRecycler, sport.getLeft() + sport.getWidth() / 2f, sport.getTop() + sport.getHeight() / 2f);
        waitFor("second sport's groups", () -> activity.teamGroups.size() == 1
                && "Super League".equals(activity.teamGroups.get(0).getTitle()));
        // After settling there is still one group, so the second tap did not list it twice.
        settle();
        assertEquals(1, activity.teamsAdapter.getItemCount());
        assertTrue(activity.sports.get(1).isActive());
        assertFalse(activity.sports.get(0).isActive());
        GridView basketball = grid(activity.teamsRecycler, 0, 3); // teams 21, 22, 23
        // Team 21 was already chosen for user 1, so its mark shows on arrival.
        assertTrue(checked(basketball, 0));
        assertFalse(checked(basketball, 1));
    }
}
