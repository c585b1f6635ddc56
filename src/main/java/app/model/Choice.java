/*
 * Pairs an integer id with a display label, held in public fields and also exposed through
 * getters.
 */
package app.model;

public class Choice {
    public int id;
    public String label;

    public Choice(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
