package com.brivitra.signalr;

/**
 * One event the server pushes for a subscribed topic. EventCursor orders the events of a topic:
 * an event whose cursor is not past the topic's last one is old.
 */
public class Event {
    public long EventCursor;
}
