package com.d.a.storage;

import android.content.Context;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.UUID;

/**
 * This class contains utility methods for creating session tracking properties.
 */
class SessionTracker {
    private final Context context;
    private final PrefsStore prefs;
    private long sessionStart;
    private long lastEvent;
    private long maxSessionMillis;
    private long sessionTimeoutMillis;
    private String visitorId;
    private TimeZone tz;

    protected SessionTracker(Context context, CallbackRegistry config) {
        this.context = context;
        this.prefs = new PrefsStore("WTCoreSession", this.context);

        loadSession();

        this.maxSessionMillis = (Integer) ConfigKey.MAX_SESSION_MILLIS.getValue();
        this.sessionTimeoutMillis = (Integer) ConfigKey.SESSION_TIMEOUT_MILLIS.getValue();
        this.tz = timeZoneFor(ConfigKey.TIMEZONE.getStringValue());

        //update the values if they get set intra-session
        config.addObserver(new Observer() {
            public void update(Observable observable, Object data) {
                if (data == ConfigKey.TIMEZONE) {
                    tz = timeZoneFor(ConfigKey.TIMEZONE.getStringValue());
                } else if (data == ConfigKey.MAX_SESSION_MILLIS) {
                    maxSessionMillis = (Integer) ConfigKey.MAX_SESSION_MILLIS.getValue();
                } else if (data == ConfigKey.SESSION_TIMEOUT_MILLIS) {
                    sessionTimeoutMillis = (Integer) ConfigKey.SESSION_TIMEOUT_MILLIS.getValue();
                }
            }
        });
    }

    /**
     * This method alters the given event parameters to include session tracking properties.
     *
     * @param eventParams the event parameters to be updated
     */
    protected void tagEvent(QueryParams eventParams) {
        // WT.ets must be present and hold a value that parses as a long, or Long.valueOf throws.
        if (!eventParams.containsKey("WT.ets"))
            throw new IllegalStateException("Event does not contain WT.ets");

        long timestamp = Long.valueOf(eventParams.get("WT.ets").toString());

        // A sessionStart of 0 means nothing was stored, so this event is treated as the first from
        // this visitor.
        if (this.sessionStart == 0) {
            //start the session
            setSessionStart(timestamp);

            //flag new visitor
            eventParams.putParam("WT.vt_f", "1");
            //flag new session
            eventParams.putParam("WT.vt_f_s", "1");
            //flag new days since last visit
            eventParams.putParam("WT.vt_f_d", "1");
            //include the time stamp of last event
            eventParams.putParam("WT.vt_f_tlh", "0");
        } else {
            //include the time stamp of last event
            eventParams.putParam("WT.vt_f_tlh", String.valueOf(this.lastEvent));

            // Either rule ends a session: a gap since the last event of at least the timeout, or a
            // total length of at least the maximum.
            if (timestamp - this.lastEvent >= this.sessionTimeoutMillis
                || timestamp - this.sessionStart >= this.maxSessionMillis) {

                //session has elapsed, start a new session
                setSessionStart(timestamp);
                eventParams.putParam("WT.vt_f_s", "1");
            }

            // Days are compared in the configured zone, so an event after midnight in that zone
            // counts as a new day even a few minutes after the last one.
            Calendar cal = Calendar.getInstance(this.tz);
            cal.setTimeInMillis(this.lastEvent);
            int lastEventYear = cal.get(Calendar.YEAR);
            int lastEventDay = cal.get(Calendar.DAY_OF_YEAR);

            cal.setTimeInMillis(timestamp);
            int thisEventYear = cal.get(Calendar.YEAR);
            int thisEventDay = cal.get(Calendar.DAY_OF_YEAR);

            //flag if the current date is > the date of the prev event
            if (lastEventDay != thisEventDay || lastEventYear != thisEventYear) {
                eventParams.putParam("WT.vt_f_d", "1");
            }
        }

        // Must come after the checks above, which compare against the previous event time.
        setLastEvent(timestamp);

        //session start date as string
        eventParams.putParam("WT.vtvs", String.valueOf(this.sessionStart));

        //session id
        eventParams.putParam("WT.vt_sid", this.visitorId + "." + this.sessionStart);

        //custom visitor id
        eventParams.putParam("WT.co_f", this.visitorId);
        // WT.co_f and WT.vtid both carry the same visitor id.
        eventParams.putParam("WT.vtid", this.visitorId);
    }

    private void loadSession() {
        // Both values are required; if either is missing, the session restarts rather than using
        // half of the saved state.
        if (this.prefs.contains("session start") && this.prefs.contains("last event")) {
            this.sessionStart = Long.valueOf(this.prefs.getString("session start"));
            this.lastEvent = Long.valueOf(this.prefs.getString("last event"));
        } else {
            this.sessionStart = 0;
            this.lastEvent = 0;
        }

        //see if we have a UUID for this app install. if not, create one with a UUID
        if (this.prefs.contains("visitor id")) {
            this.visitorId = this.prefs.getString("visitor id");
        } else {
            // The new id is saved at once, so it stays the same across later starts of the app.
            setVisitorId(UUID.randomUUID().toString());
        }
    }

    protected void setSessionStart(long startTimestamp) {
        this.sessionStart = startTimestamp;
        this.prefs.putString("session start", String.valueOf(startTimestamp));
    }

    protected void setLastEvent(long lastEventTimestamp) {
        this.lastEvent = lastEventTimestamp;
        this.prefs.putString("last event", String.valueOf(lastEventTimestamp));
    }

    protected void setVisitorId(String uuid) {
        this.visitorId = uuid;
        this.prefs.putString("visitor id", uuid);
    }

    private TimeZone timeZoneFor(String offset) {
        // Example: "5" becomes "GMT+5" and "-3" becomes "GMT-3"; getTimeZone returns GMT for a
        // string it cannot parse.
        return TimeZone.getTimeZone("GMT" + (offset.startsWith("-") ? "" : "+") + offset);
    }

    /** The current session's id, as events carry it in WT.vt_sid; "" before the first event. */
    protected String getSessionId() {
        return this.sessionStart == 0 ? "" : this.visitorId + "." + this.sessionStart;
    }

    protected String getVisitorId() {
        return this.visitorId;
    }
}
