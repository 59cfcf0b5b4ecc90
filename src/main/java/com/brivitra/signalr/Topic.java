package com.brivitra.signalr;

import java.io.Serializable;

/**
 * Equality and hash use group and name only, so topics differing just by last event cursor are equal. Both
 * must be non-null, or equals and hashCode throw.
 */
public class Topic implements Serializable{

    private long lastEventCursor;
    private String group;
    private String name;

    public Topic(String group, String name){
        this.group = group;
        this.name = name;
    }

    public long getLastEventCursor() {
        return lastEventCursor;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public void setLastEventCursor(long lastEventCursor) {
        this.lastEventCursor = lastEventCursor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Topic topic = (Topic) o;

        return group.equals(topic.group) && name.equals(topic.name);
    }

    @Override
    public int hashCode() {
        int result = group.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }
}
