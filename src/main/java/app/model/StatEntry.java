/*
 * The getters are named differently from the fields: getLabel returns name, getValue returns rank
 * and getAmount returns total. Callers need these names to reach rank and total.
 */
package app.model;

/**
 * A leaderboard row. me marks the asking user's own row, which is drawn in another colour.
 */
public class StatEntry {

    public String name;
    public boolean me;
    public int rank;
    public int total;

    public StatEntry(String name, boolean me, int rank, int total) {
        this.name = name;
        this.me = me;
        this.rank = rank;
        this.total = total;
    }

    public String getLabel() {
        return name;
    }

    public boolean isMe() {
        return me;
    }

    public int getValue() {
        return rank;
    }

    public int getAmount() {
        return total;
    }
}
