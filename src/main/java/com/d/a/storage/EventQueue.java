/*
 * Keeps a persistent first-in-first-out queue of events identified by consecutive ids. It tracks
 * only the highest id added and the highest id acknowledged; every id in between is pending.
 * addEvent stores the next id and notifies observers. takeBatch reads the oldest pending ids
 * without removing them, while acknowledgeBatch and trimEvents delete rows and advance the
 * acknowledged mark. Every method except the constructor and the private notifier is synchronized,
 * so the counters and the stored rows change together.
 */
package com.d.a.storage;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;

class EventQueue extends Observable {

    private final EventParamStore store;

    /**
     * Highest id handed out; the pending count is this minus lastAckedId.
     */
    private long lastEventId = 0;
    private long lastAckedId = 0;
    private int maxEvents;

    protected EventQueue(Context context, CallbackRegistry settings) {
        this.store = new EventParamStore(context);

        List<Long> range = store.getEventIdRange();

        this.maxEvents = (int)ConfigKey.MAX_PERSISTED_EVENTS.getValue();

        if (range != null) {
            // Restores the counters from stored rows: ids 8 to 12 give lastAckedId 7 and
            // lastEventId 12, so getEventCount reports 5.
            this.lastAckedId =  range.get(0) - 1;
            this.lastEventId = range.get(1);
        }

        settings.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (data == ConfigKey.MAX_PERSISTED_EVENTS) {
                    maxEvents = (int)ConfigKey.MAX_PERSISTED_EVENTS.getValue();
                }
            }
        });
    }

    protected synchronized void addEvent(QueryParams event) {
        if(getEventCount() >= maxEvents) {
            // Trimming to maxEvents - 1 drops the oldest pending events so that the new one still
            // fits within maxEvents.
            trimEvents(maxEvents - 1);
        }

        try {
            // Ids stay consecutive because only a successful insert consumes one; on failure
            // observers are not notified.
            if(store.insertEventParams(event, lastEventId+1)) {
                /* Advance the eventid only after a successful insert. */
                lastEventId++;
                notifyEventAdded(event);
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable(e.getMessage(), e);
        }
    }

    protected synchronized void acknowledgeBatch(EventBatch batch) {
        if (batch == null || batch.size() == 0) {
            return;
        }

        SortedSet<Long> keys = batch.getKeys();

        // With the clamp below, idLow always ends up as lastAckedId + 1, so deletion starts at the
        // oldest pending id whatever the batch's first key is.
        long idLow = Math.max(keys.first(), lastAckedId + 1);

        if (idLow > lastAckedId + 1) {
            idLow = lastAckedId + 1;
        }

        long idHigh = Math.min(keys.last(), lastEventId);
        if (store.deleteEvents(idLow, idHigh)) {
            // Example: lastAckedId 7 and keys 8 to 10 delete ids 8..10 and move lastAckedId to 10.
            lastAckedId += ((idHigh - idLow) + 1);
        }
    }

    protected synchronized EventBatch takeBatch(int batchSize) {
        int numEvents = Math.min(batchSize, getEventCount());

        if (numEvents == 0) {
            return new EventBatch();
        }

        // Reading starts just after the acknowledged mark and deletes nothing, so the same events
        // come back until they are acknowledged.
        long startEventId = lastAckedId+1;
        long endEventId = startEventId + numEvents - 1;

        EventBatch batch = store.loadEvents(startEventId, endEventId);

        return batch;
    }

    protected synchronized int getEventCount() {
        // lastEventId 0 means no event has been added or restored.
        if (lastEventId == 0) {
            return 0;
        }

        int eventCount = (int) ((lastEventId - lastAckedId));
        Log.i("getEventCount",eventCount+"");
        return eventCount;
    }

    protected synchronized boolean trimEvents(int maxEvents) {
        try  {
            // Example: 100 pending with maxEvents 99 gives one event to trim, so only id
            // lastAckedId + 1 is deleted.
            int numEventsToTrim = getEventCount() - maxEvents;
            long startEventId = lastAckedId+1;
            long endEventId = startEventId + numEventsToTrim - 1;

            if (store.deleteEvents(startEventId, endEventId)) {
                lastAckedId = endEventId;
                return true;
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable(e.getMessage(), e);
            return false;
        }
         return false;
    }

    private void notifyEventAdded(QueryParams event) {
        // notifyObservers does nothing unless setChanged was called first.
        this.setChanged();
        this.notifyObservers(event);
        this.clearChanged();
    }
}
