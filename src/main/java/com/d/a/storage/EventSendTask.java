/*
 * Performs one upload run when events are pending and uploads are allowed. It reads the oldest
 * events in batches, splits each batch into requests sized for the configured API version, posts
 * them, and acknowledges each request's events so they are deleted from the queue. A run covers
 * either every pending event or up to one EVENTS_PER_SEND worth. Bad event data drops that
 * request's events and the run continues. Any other exception ends the run, and the remaining
 * events stay pending for a later run.
 */
package com.d.a.storage;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class EventSendTask extends DebugTask {

    private final WebtrendsSdk sdkContext;
    private final EventSendScheduler scheduler;
    private final CallbackRegistry settings;
    private final UploadConditions connection;
    private final EventQueue eventQueue;
    private final boolean useApi;

    @Override
    public Object compute() throws Exception {
        // Runs on the scheduler's executor; sendIfReady always returns null.
        return sendIfReady();
    }

    protected EventSendTask(boolean useApi, WebtrendsSdk sdk, EventSendScheduler scheduler) {
        this.sdkContext = sdk;
        this.useApi = useApi;
        this.scheduler = scheduler;

        this.eventQueue = this.scheduler.getEventQueue();
        this.connection = this.scheduler.getConnection();
        this.settings = this.sdkContext.getConfiguration();
    }


    @Override
    protected boolean isDebugOnly() {
        return true;
    }

    public Void sendIfReady() {
        if(!this.scheduler.isSending()) {
            if((eventQueue.getEventCount() > 0) && connection.canUpload()) {
                sendEvents();
            } else {
                Logger2.info("Skipping send window due to no events, low battery, or no network connection");
            }
        }

        return null;
    }

    private void sendEvents() {
        int apiVersion = settings.getApiVersion();
        int eventsInQueue;

        // eventsInQueue is this run's budget: all pending events for an explicit send, otherwise
        // one EVENTS_PER_SEND worth, even if fewer are pending.
        if (this.useApi) {
            // if useApi is set, then send all events in the storage
            eventsInQueue = this.eventQueue.getEventCount();
        } else {
            eventsInQueue = (int)ConfigKey.EVENTS_PER_SEND.getValue();
        }

        int numEventsRequested = 0;
        int eventsPerSend = (int)ConfigKey.EVENTS_PER_SEND.getValue();
        // With API version 1, each event is posted on its own.
        int maxEventsPerRequest = apiVersion == 1 ? 1 : (int)ConfigKey.MAX_EVENTS_PER_REQUEST.getValue();

        while (eventsInQueue > 0) {
            numEventsRequested = Math.min(eventsInQueue, eventsPerSend);
            // takeBatch always starts just after the acknowledged mark, so only the
            // acknowledgeBatch calls below move this loop forward.
            EventBatch eventBatch = eventQueue.takeBatch(numEventsRequested);

            // An empty batch ends the run, which covers a budget larger than what is pending.
            if(eventBatch.size() == 0) {
                //There's nothing to send, so lets bail out
                break;
            }

            // For non-multiEvents request, break eventBatch into multiple batches
            while (eventBatch.size() > 0) {
                // The inner loop ends only once drainEvents has left eventBatch empty.
                EventBatch multiEventsBatch = eventBatch.drainEvents(maxEventsPerRequest);

                try {
                    boolean isLastRequest = false;

                    switch (apiVersion) {
                        case 1:
                                // The request that brings the budget to zero is flagged as last
                                // and passed as force, which post receives negated; with a budget
                                // of 10, 10 per send and 4 per request, the requests hold 4, 4 and
                                // 2, and only the 2 is last.
                                isLastRequest = eventsInQueue - multiEventsBatch.size() == 0 ? true : false;
                            sendViaApi1(multiEventsBatch, isLastRequest);
                            break;
                        case 2:
                            isLastRequest = eventsInQueue - multiEventsBatch.size() == 0 ? true : false;
                            sendViaApi2(multiEventsBatch, isLastRequest);
                            break;
                        case 3:
                            isLastRequest = eventsInQueue - multiEventsBatch.size() == 0 ? true : false;
                            sendViaApi3(multiEventsBatch, isLastRequest);
                            break;
                        default:
                            // Thrown inside the try, so the general handler below catches it and
                            // ends the run.
                            throw new RuntimeException("Unsupported DC API version: " + apiVersion);
                    }

                    // Acknowledging deletes the sent events, so the next takeBatch starts after
                    // them.
                    eventQueue.acknowledgeBatch(multiEventsBatch);
                    eventsInQueue -= multiEventsBatch.size();

                } catch (BadEventDataException badEventDataException) {
                    //Drop these events, log the error, but continue with the rest
                    eventQueue.acknowledgeBatch(multiEventsBatch);
                    eventsInQueue -= multiEventsBatch.size();

                    Logger2.errorWithThrowable("Bad event data found. This event will be dropped but will continue for the next event", badEventDataException);
                } catch (SendAbortException abortException) {
                    //We want to bail on all events for unknown exceptions
                    Logger2.errorWithThrowable("Unknown exception while sending events. Bailing out", abortException);
                    // Events not yet acknowledged stay stored and are read again by a later run.
                    return;
                } catch (Exception exception) {
                    Logger2.errorWithThrowable("Unknown exception while sending event data. Bailing out", exception);
                    // Also reached by MalformedURLException or JSONException from sendViaApi3,
                    // leaving the current request unacknowledged.
                    return;
                }
            }
        }
    }

    private void sendViaApi1(EventBatch eventsToSend, boolean force) {
        byte[] v1Payload = eventsToSend.getPayloadV1();
        URL endpointUrl = settings.getEndpointUrl();
        // The whole request goes as one form-encoded body to the configured endpoint.
        sdkContext.getAppTracker().post(endpointUrl, v1Payload, "application/x-www-form-urlencoded", !force);
    }

    private void sendViaApi2(EventBatch eventsToSend, boolean force) {
        byte[] v2Payload = eventsToSend.getPayloadV2();
        URL endpointUrl = settings.getEndpointUrl();
        sdkContext.getAppTracker().post(endpointUrl, v2Payload, "application/json", !force);
    }

    private void sendViaApi3(EventBatch eventsToSend, boolean force) throws MalformedURLException, JSONException {
        Logger2.debug("Sending event via Api 3" + eventsToSend.getKeys());
        List<JSONObject> v3Payload = eventsToSend.getPayloadV3();
        URL mainUrl = this.settings.getEndpointUrl();

        for (JSONObject request : v3Payload) {
            String data = (request instanceof JSONObject)?
            NBSJSONObjectInstrumentation.toString((JSONObject)request):request.toString();
            byte[] utf8Data = data.getBytes(Charset.forName("UTF-8"));

            if(request.has("eventHost")) {
                // Each JSON object goes to its own URL: the endpoint's text, then "track/", then
                // the object's eventHost.
                String urlString = String.format("%strack/%s", mainUrl, request.get("eventHost"));
                URL endpointUrl = new URL(urlString);
                sdkContext.getAppTracker().post(endpointUrl, utf8Data, "application/json", !force);
            } else {
                // Objects without eventHost get only a debug log, yet the caller still
                // acknowledges the whole batch.
                Logger2.debug(String.format("API 3 isn\u2019t supported for the event: %s", request));
            }
        }
    }
}
