/*
 * Holds a tag id and text. Two tags are equal when their ids match, and the hash comes from the id
 * alone, so equal tags hash alike.
 */
package app.model;

public class Tag {
    public int id;
    public String text;

    public Tag(int id, String title, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Tag)
            return ((Tag)obj).getId() == getId();
        return false;
    }

    @Override
    public int hashCode() {
        return getId() * 31;
    }
}
