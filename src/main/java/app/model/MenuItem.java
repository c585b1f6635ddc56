/*
 * Holds a menu entry's id, name and description as public fields with getters; the no-argument
 * constructor leaves them at 0 and null.
 */
package app.model;

public class MenuItem {

    public int id;
    public String name;
    public String description;

    public MenuItem() {
    }

    public MenuItem(int id, String name, String description, int icon) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
