/*
 * A team as shown in lists, built in one of three ways: empty, complete with tag and colour from
 * event data, or with a selected flag in place of tag and colour. getName and getImage return the
 * same values as getTitle and getImageUrl.
 */
package app.model;

public class Team {

    public int id;
    public String title;
    public String tag;
    public String imageUrl;
    public String color;
    public boolean selected;

    /**
     * An entry with no image. MainActivity leads its team list with one, and a tap on it opens
     * team selection.
     */
    public Team() {
    }

    /**
     * selected starts false here, and CardMapper passes null for the tag.
     */
    public Team(int id, String title, String tag, String imageUrl, String color) {
        this.id = id;
        this.title = title;
        this.tag = tag;
        this.imageUrl = imageUrl;
        this.color = color;
    }

    /**
     * tag and color stay null when this constructor is used.
     */
    public Team(int id, String title, String imageUrl, boolean selected) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImage() {
        return imageUrl;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
