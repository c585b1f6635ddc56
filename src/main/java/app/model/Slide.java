/*
 * One sport's id, title and image. selected starts false and changes only through setSelected or
 * the public field, and isActive reads it back.
 */
package app.model;

/**
 * A sport in TeamActivity's slider. selected marks the one whose teams are shown.
 */
public class Slide {

    public int id;
    public String title;
    public String imageUrl;
    public boolean selected;

    public Slide(int id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isActive() {
        return selected;
    }
}
