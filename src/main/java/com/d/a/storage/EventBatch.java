/*
 * Holds events keyed by long values in ascending key order and encodes them into one of three
 * payload formats. Events go in through addEvent, and drainEvents can move the lowest-keyed ones
 * into a new batch. Version 1 sends a single event as a UTF-8 query string. Version 2 builds a
 * JSON object: the params that getCommonParams finds in every event go under "static", and what
 * stripCommonParams leaves of each event goes under "events". Version 3 returns one JSON object
 * per event.
 */
package com.d.a.storage;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class EventBatch {
    /**
     * The TreeMap keeps events ordered by key, which fixes the order of every payload and of
     * draining.
     */
    private final SortedMap<Long, QueryParams> events = new TreeMap();

    protected EventBatch() {
    }

    protected void addEvent(long key, QueryParams eventParams) {
        // If an event already has the same key, it is replaced, so size() counts distinct keys.
        this.events.put(Long.valueOf(key), eventParams);
    }

    protected int size() {
        return this.events.size();
    }

    protected SortedSet<Long> getKeys() {
        return new TreeSet(this.events.keySet());
    }

    /**
     * Moves events into a new batch and removes them from this one. The range is all keys below
     * the first key plus amount, not simply the first amount entries. For example, keys 5, 6, 7
     * and 9 with amount 3 give headSet(8), which drains 5, 6 and 7.
     */
    protected EventBatch drainEvents(int amount) {
        int drainAmount = Math.min(amount, this.events.size());
        EventBatch batch = new EventBatch();
        // When the batch is empty or amount is zero or less, an empty batch comes back and
        // keys.first() is never called.
        if (drainAmount > 0) {
            SortedSet<Long> keys = getKeys();
            SortedSet<Long> keysCopy = keys.headSet(amount + (keys.first().longValue()));
            for (long key : keysCopy) {
                batch.addEvent(key, this.events.get(Long.valueOf(key)));
                this.events.remove(Long.valueOf(key));
            }
        }
        return batch;
    }

    /**
     * Version 1 can carry at most one event: more than one throws, none gives an empty array, and
     * a null params value gives null.
     */
    protected byte[] getPayloadV1() {
        if (this.events.size() > 1) {
            throw new RuntimeException("Only a single event can be represented in the DC API v1 payload");
        } else if (this.events.size() == 0) {
            return new byte[0];
        } else {
            QueryParams eventParams = this.events.get(this.events.firstKey());
            return eventParams != null ? eventParams.toQueryString().getBytes(Charset.forName("UTF-8")) : null;
        }
    }

    protected byte[] getPayloadV2() {
        String eventsPayload = null;
        QueryParams commonParams = getCommonParams();
        List<QueryParams> strippedEvents = stripCommonParams(commonParams);
        JSONObject eventsObj = new JSONObject();
        try {
            JSONObject commonObj = new JSONObject();
            // If building the JSON fails partway, the error is logged and whatever was already
            // added is still serialized and returned.
            for (Map.Entry entry : commonParams.entrySet()) {
                commonObj.put((String) entry.getKey(), entry.getValue());
            }
            eventsObj.put("static", commonObj);
            JSONArray eventsArray = new JSONArray();
            for (Map eventParams : strippedEvents) {
                eventsArray.put(toJson(eventParams));
            }
            eventsObj.put("events", eventsArray);
        } catch (Exception e) {
            Logger2.errorWithThrowable("getPayloadV2:Unable to convert events to JSON", e);
        }
        if (!(eventsObj instanceof JSONObject)) {
            eventsPayload = eventsObj.toString();
        } else {
            eventsPayload = NBSJSONObjectInstrumentation.toString((JSONObject) eventsObj);
        }
        return eventsPayload.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Copies each key and value into a JSONObject. On failure it logs the error and returns the
     * entries copied so far.
     */
    private static JSONObject toJson(Map<String, Object> eventParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry entry : eventParams.entrySet()) {
                jsonObject.put((String) entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable("kvpToJson: Unable to convert events to JSON", e);
        }
        return jsonObject;
    }

    // Collects the params that appear in every event with one and the same value.
    protected QueryParams getCommonParams() {
        // For each key, paramValues collects its distinct string forms and paramCounts counts the
        // events that contain it.
        final Map<String, Set<String>> paramValues = new HashMap();
        final Map<String, Integer> paramCounts = new HashMap();
        QueryParams commonParams = new QueryParams();
        for (Map.Entry<Long, QueryParams> entry : this.events.entrySet()) {
            QueryParams eventParams = entry.getValue();
            for (Map.Entry<String, Object> kvp : eventParams.entrySet()) {
                String key = kvp.getKey();
                final String value = kvp.getValue().toString();
                if (paramValues.containsKey(key)) {
                    ((Set) paramValues.get(key)).add(value);
                    paramCounts.put(key, Integer.valueOf(paramCounts.get(key).intValue() + 1));
                } else {
                    paramValues.put(key, new HashSet<String>() {
                        {
                            add(value);
                        }
                    });
                    paramCounts.put(key, Integer.valueOf(1));
                }
            }
        }
        for (Map.Entry<String, Set<String>> entry2 : paramValues.entrySet()) {
            Set<String> values = (Set) paramValues.get(entry2.getKey());
            String key2 = entry2.getKey();
            // A key is common only if it has one distinct value and appears in every event. For
            // example, {a=1,b=2} and {a=1,b=3} give only a=1. An empty batch gives no common
            // params.
            if (values.size() == 1 && paramCounts.get(key2).intValue() == this.events.size()) {
                commonParams.add(key2, (String) values.toArray()[0]);
            }
        }
        return commonParams;
    }

    protected List<QueryParams> stripCommonParams(QueryParams commonParams) {
        List<QueryParams> strippedEvents = new ArrayList();
        for (Map.Entry<Long, QueryParams> entry : this.events.entrySet()) {
            // Each event is cloned before the common keys are removed. The stripped list follows
            // the batch's key order.
            QueryParams strippedEvent = (QueryParams) entry.getValue().clone();
            for (Map.Entry<String, Object> kvp : commonParams.entrySet()) {
                strippedEvent.remove(kvp.getKey());
            }
            strippedEvents.add(strippedEvent);
        }
        return strippedEvents;
    }

    /**
     * Builds one JSONObject per event in key order. On a JSONException it logs the error and
     * returns the events converted before it.
     */
    protected List<JSONObject> getPayloadV3() {
        List<JSONObject> payload = new ArrayList();
        try {
            for (Map.Entry<Long, QueryParams> eventParams : this.events.entrySet()) {
                JSONObject event = new JSONObject();
                for (Map.Entry<String, Object> kvp : eventParams.getValue().entrySet()) {
                    event.put(kvp.getKey(), kvp.getValue());
                }
                payload.add(event);
            }
        } catch (JSONException e) {
            Logger2.errorWithThrowable("getPayloadV3: Unable to convert events to JSON", e);
        }
        return payload;
    }
}
