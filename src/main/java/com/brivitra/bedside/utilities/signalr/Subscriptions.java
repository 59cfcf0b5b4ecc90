/*
 * Holds the service's subscription bookkeeping: topics by name, and which subscribers follow which
 * topics. Subscribers are held weakly in both maps, so collected subscribers drop out without
 * explicit removal. Name lookups go through topicsByName, which putTopic fills when a subscription
 * is confirmed, while getAllTopics lists the keys of subscribersByTopic instead.
 */
package com.brivitra.bedside.utilities.signalr;

import com.brivitra.signalr.Topic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Subscriptions {
    private final HashMap<Topic, List<WeakReference<SignalRSubscriber>>> subscribersByTopic = new HashMap<>();

    private final Map<String, Topic> topicsByName = new HashMap<>();

    private final WeakHashMap<SignalRSubscriber, List<Topic>> topicsBySubscriber = new WeakHashMap<>();

    Subscriptions(){
    }

    public void clearAll() {
        subscribersByTopic.clear();
        topicsByName.clear();
        topicsBySubscriber.clear();
    }

    /**
     * Returns a copy, so callers can iterate while subscriptions change.
     */
    List<SignalRSubscriber> getAllSubscribers() {
        return new ArrayList<>(topicsBySubscriber.keySet());
    }

    /**
     * Returns a new list in every case: empty when the name or its subscriber list is unknown,
     * otherwise only the subscribers not yet collected.
     */
    List<SignalRSubscriber> getSubscribers(String topicName) {
        Topic topic = topicsByName.get(topicName);

        if(topic == null)
            return new ArrayList<>();

        if(!subscribersByTopic.containsKey(topic))
            return new ArrayList<>();

        List<SignalRSubscriber> result = new ArrayList<>();

        List<WeakReference<SignalRSubscriber>> originals = subscribersByTopic.get(topic);

        if(originals != null)
        {
            for(WeakReference<SignalRSubscriber> o : originals)
            {
                SignalRSubscriber subscriber = o.get();
                if(subscriber != null)
                {
                    result.add(subscriber);
                }
            }
        }

        return result;
    }

    Topic getTopic(String topicId) {
        return topicsByName.get(topicId);
    }

    List<Topic> getAllTopics()
    {
        return new ArrayList<>(subscribersByTopic.keySet());
    }

    /**
     * A later call with the same name replaces the earlier topic.
     */
    void putTopic(Topic topic, String topicName) {
        topicsByName.put(topicName, topic);
    }
}
