/*
 * A plain message record with public fields. getDescription returns body, so a caller asking for
 * the description gets the message text.
 */
package app.model;

import java.util.Date;

/**
 * A message in the message list: a title, the date it was sent and its body.
 */
public class Event {

    public String title;
    public Date date;
    public String body;

    public Event(String title, Date date, String body) {
        this.title = title;
        this.date = date;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return body;
    }

    public Date getDate() {
        return date;
    }
}
