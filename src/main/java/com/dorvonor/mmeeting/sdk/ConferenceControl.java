/*
 * Keeps conference records in step between the server and local storage. Server calls go through
 * ConferenceControlRequest, and local storage goes through ConferenceDao. The asynchronous methods
 * send a request and check the response code for 200 in the callback. On success they insert,
 * update or delete the local record and then notify the caller's listener. The query helpers read
 * the server's page of key/value entries into conference ids or actual lengths, while the state
 * refresh methods mark stored conferences Created or Destroyed and fire at most one change
 * dispatch per pass. init must run before getInstance, because until then the shared instance is
 * null.
 */
package com.dorvonor.mmeeting.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.dorvonor.mmeeting.sdk.dao.ConferenceDao;
import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceAttendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceState;
import com.dorvonor.mmeeting.sdk.entity.Entry;
import com.dorvonor.mmeeting.sdk.entity.Page;
import com.dorvonor.mmeeting.sdk.entity.Properties;
import com.dorvonor.mmeeting.sdk.request.ConferenceControlRequest;
import com.dorvonor.mmeeting.sdk.soap.GenericResponse;
import com.dorvonor.mmeeting.sdk.soap.Response;
import com.dorvonor.mmeeting.sdk.soap.ResponseListener;
import com.dorvonor.mmeeting.sdk.soap.ScheduleConferenceResponse;
import com.dorvonor.mmeeting.sdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

class ConferenceControl {

    static final String TAG = ConferenceControl.class.getSimpleName();
    /**
     * Set only by init, so getInstance returns null until init has run.
     */
    private static ConferenceControl instance;
    /**
     * Passed to every ConferenceDao call made by this instance.
     */
    Context context;

    protected ConferenceControl(Context context) {
        this.context = context;
    }

    static ConferenceControl getInstance() {
        return instance;
    }

    /**
     * Keeps only conferences whose entries carry a non-empty conferenceId and a conferenceState of
     * Created. For example, an entry set {conferenceId=42, conferenceState=Created} adds "42",
     * while the same id with any other state, or an empty id, adds nothing. If a key appears twice
     * in one entry set, the later value wins.
     */
    final List<String> getOnGoingConferenceFromResponse(GenericResponse gr) {
        ArrayList<String> onGoingConferences = new ArrayList<String>();
        // Assumes the response holds a "page" node of type Page, because the cast and the loop
        // below give no fallback.
        Page page = (Page) gr.getNode("page");
        for (Properties p : page.getData()) {
            String conferenceId = null;
            ConferenceState conferenceState = null;
            for (Entry e : p.getEntry()) {
                String key = e.getKey();
                if ("conferenceId".equals(key)) {
                    String cf = e.getValue();
                    if (cf != null && !cf.equals("")) {
                        conferenceId = cf;
                    }
                } else if ("conferenceState".equals(key)) {
                    conferenceState = ConferenceState.fromValue(e.getValue());
                }
            }
            if (conferenceId != null && conferenceState != null
                    && conferenceState == ConferenceState.Created) {
                onGoingConferences.add(conferenceId);
            }
        }
        return onGoingConferences;
    }

    static void init(Context context) {
        instance = new ConferenceControl(context);
    }

    /*
     * load on going conference and update the state of conference
     */
    final List<ConferenceInfo> loadOnGoingConference(List<String> onGoinngConferenceId) {

        List<ConferenceInfo> onGoingConference = new ArrayList<ConferenceInfo>();

        for (String s : onGoinngConferenceId) {

            LogUtils.d(TAG, "conference id from query ->" + s);
            ConferenceInfo conferenceInfo = ConferenceDao.loadByConferenceId(context, s);
            if (conferenceInfo != null) {
                onGoingConference.add(conferenceInfo);
            }
        }

        boolean isAllDataPresent = false;
        // Compares the conferences MmeetingControl currently tracks against the ids the server
        // still reports.
        List<ConferenceInfo> handledCurrentConference = MmeetingControl.getInstance().getOnGoingConferences();

        if (handledCurrentConference != null) {
            // conferences no longer reported as on going are marked destroyed
            for (ConferenceInfo ci : handledCurrentConference) {
                if (!onGoinngConferenceId.contains(ci.getConferenceKey().getConferenceID())) {
                    // A one-minute grace period after the start time keeps a just-started
                    // conference from being destroyed before the server lists it. For example, a
                    // conference that started 30000 ms ago is left alone, while one that started
                    // 60000 ms ago or earlier is marked Destroyed.
                    if (ci.getStartTime() + 60000 <= System.currentTimeMillis()) {
                        ConferenceDao.updateConferenceState(context, ci.getConferenceKey()
                                .getConferenceID(), ConferenceState.Destroyed);
                        // Despite its name, this flag records that at least one state was changed,
                        // so listeners are notified once rather than once per conference.
                        isAllDataPresent = true;
                    }
                }
            }
        }

        if (isAllDataPresent) {
            LogUtils.d(TAG, "dispacth in load on going");
            ConferenceDao.dispatchOnConferenceChange();
        }

        return onGoingConference;
    }

    /**
     * For each entry set that has both startTime and factEndTime, the difference is stored as the
     * actual length; for example, 1000 and 4600 give 3600. A non-numeric value makes
     * Long.parseLong throw NumberFormatException out of this method. The record is written once
     * for every entry set that qualifies.
     */
    final void updateConferenceFactEndTime(GenericResponse response, ConferenceInfo ci) {
        Page page = (Page) response.getNode("page");
        for (Properties p : page.getData()) {
            long startTime = -1;
            long factEndTime = -1;
            for (Entry e : p.getEntry()) {
                String key = e.getKey();
                if ("startTime".equals(key)) {
                    startTime = Long.parseLong(e.getValue(), 10);
                } else if ("factEndTime".equals(key)) {
                    factEndTime = Long.parseLong(e.getValue(), 10);
                }

            }
            if (factEndTime != -1 && startTime != -1) {
                long len = factEndTime - startTime;
                LogUtils.d("respone", "success to respone and query the fact end Time" + len);
                ci.setActualLength(len);
                ConferenceDao.update(context, ci);
            }

        }
    }

    public ConferenceInfo addAttendeeInOnGoingConference(ConferenceInfo ci,
            ConferenceAttendee addAttendee) {
        // Requires a stored record (id of 0 or more), a non-empty phone, and room below
        // CONFERENCE_ATTENDEE_NUM_MAX; otherwise ci is returned unchanged.
        if (ci != null && addAttendee != null && !TextUtils.isEmpty(addAttendee.phone)
                && ci.getAttendees().size() < Constants.CONFERENCE_ATTENDEE_NUM_MAX
                && ci.getId() >= 0) {
            Attendee attendee = new Attendee();
            AddressEntry address = new AddressEntry();
            address.setAddress(addAttendee.phone);
            // An attendee without a name is shown by its phone number.
            if (TextUtils.isEmpty(addAttendee.name)) {
                attendee.setAttendeeName(addAttendee.phone);
            } else {
                attendee.setAttendeeName(addAttendee.name);
            }
            attendee.setAddressEntry(address);
            // The new size counts the attendee about to be added.
            int size = ci.getAttendees().size() + 1;
            if (ci.getSize() != size) {
                ci.setSize(size);
            }
            ci.addAttendees(attendee);
            ConferenceDao.update(context, ci);
            // Returns the reloaded record so the caller sees what was persisted; if the reload
            // finds nothing, the in-memory object is returned instead.
            ConferenceInfo conf = ConferenceDao.loadConferenceById(context, ci.getId());
            if (conf != null) {
                ci = conf;
            }
        } else {
            LogUtils.e(TAG, "fail to add attendee to update conference");
        }
        return ci;
    }

    public void createConference(ConferenceInfo ci,
            final MmeetingControl.ScheduleConferenceListener listener) {
        // With a null conference or listener, no request is sent and no callback ever fires.
        if (ci != null && listener != null) {
            ConferenceControlRequest.createConferenceReq(ci, new ResponseListener() {
                @Override
                public void onResponse(Response response) {
                    int retCode = response.getCode();
                    if (retCode != 200) {
                        listener.onScheduleConferenceFailed(response);
                    } else {
                        ScheduleConferenceResponse scheduleConferenceResponse = (ScheduleConferenceResponse) response;

                        // The server's returned conference replaces the local one, and it is
                        // stamped with the current user id before it is inserted.
                        ConferenceInfo ci = scheduleConferenceResponse.getScheduleConferenceInfo();

                        ci.setScheduserId(MmeetingControl.getInstance().getUserId());

                        ConferenceDao.insert(context, ci);

                        // The listener is notified only after the insert, so it can read the new
                        // record from storage.
                        listener.onScheduleConferenceSucceeded(scheduleConferenceResponse);

                    }
                }
            });
        }
    }

    public void deleteConferencesInDatabase(ConferenceInfo ci) {
        ConferenceDao.delete(context, ci);
    }

    /**
     * An empty or null scheduleId loads every stored conference rather than filtering by
     * scheduler.
     */
    public List<ConferenceInfo> getAllConferences(String scheduleId) {
        if (TextUtils.isEmpty(scheduleId)) {
            return ConferenceDao.loadAll(context);

        } else {
            return ConferenceDao.loadAll(context, scheduleId);
        }
    }

    public ConferenceInfo getConferenceById(int id) {
        return ConferenceDao.loadConferenceById(context, id);
    }

    public List<ConferenceInfo> loadConferencesByState(ConferenceState state, String scheduleId) {
        List<ConferenceInfo> result = null;
        // there must be a schedule id and state for conference
        if (state == null || (state == ConferenceState.Creating)) {
            LogUtils.d(TAG, "state is null or creating for loading by state");
            result = new ArrayList<ConferenceInfo>();
        } else if (TextUtils.isEmpty(scheduleId)) {
            LogUtils.d(TAG, "initiator is null for loading by state ");
            result = new ArrayList<ConferenceInfo>();
        } else {
            result = ConferenceDao.loadConferenceByState(context, state, scheduleId);
        }

        return result;
    }

    public void modifyScheduleConference(final ConferenceInfo conferenceInfo,
            final MmeetingControl.ScheduleConferenceListener listener) {
        // The listener is not null-checked here, unlike in createConference.
        ConferenceControlRequest.modifyConferenceReq(conferenceInfo, new ResponseListener() {
            @Override
            public void onResponse(Response response) {
                int retCode = response.getCode();
                if (retCode != 200) {
                    listener.onScheduleConferenceFailed(response);
                } else {
                    ScheduleConferenceResponse scheduleConferenceResponse = (ScheduleConferenceResponse) response;
                    // On success the caller's own object is written locally, not anything read
                    // from the response.
                    ConferenceDao.update(context, conferenceInfo);
                    listener.onScheduleConferenceSucceeded(scheduleConferenceResponse);
                }
            }
        });
    }

    /**
     * query fact end time of the conference
     */
    public void queryFactEndTime(final ConferenceInfo ci,
            final ConferenceCommander.ConferenceCommandListener listener) {

        ConferenceControlRequest.updateActualLength(ci, new ResponseListener() {
            @Override
            public void onResponse(Response response) {
                int retCode = response.getCode();
                if (retCode != 200) {
                    listener.onRequestFailed(response);
                } else {

                    // Only a conference that has been stored (id of 0 or more) gets its actual
                    // length written. The listener hears success either way.
                    if (ci.getId() >= 0) {
                        updateConferenceFactEndTime((GenericResponse) response, ci);
                    }
                    listener.onRequestSucceeded();
                }
            }
        });
    }

    /**
     * The results callback receives null when the request fails and a list, possibly empty, when
     * it succeeds. A null results argument is allowed.
     */
    public void queryOnGoingConference(final MmeetingControl.OnGetQueryResults results) {

        ConferenceControlRequest.queryOnGoingConferenceReq(new ResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response == null || response.getCode() != 200) {
                    LogUtils.d(TAG, "query response fail");
                    if (results != null) {
                        results.onGetQueryResults(null);
                    }
                } else {
                    LogUtils.d(TAG, "query on going results success");
                    GenericResponse gr = (GenericResponse) response;

                    // The steps run in order: parse the ids of Created conferences, match them to
                    // local records, and mark tracked ones the server no longer lists.
                    List<String> onGoingConferenceIdList = getOnGoingConferenceFromResponse(gr);

                    if (results != null) {
                        results.onGetQueryResults(loadOnGoingConference(onGoingConferenceIdList));
                    }
                }
            }
        });
    }

    public ConferenceInfo removeAttendeeInOnGoingConference(ConferenceInfo ci,
            ConferenceAttendee removeAttendee) {

        if (ci != null && removeAttendee != null && !TextUtils.isEmpty(removeAttendee.phone)) {

            int size = ci.getAttendees().size() - 1;
            if (ci.getSize() != size) {
                ci.setSize(size);
            }

            Attendee deleteAttendee = null;
            // The first attendee whose address equals the phone is removed. If none matches,
            // nothing is persisted.
            for (Attendee attendee : ci.getAttendees()) {

                if (attendee.getAddressEntry().getAddress().equals(removeAttendee.phone)) {
                    deleteAttendee = attendee;
                    break;
                }
            }
            if (deleteAttendee != null) {
                ci.removeAttendees(deleteAttendee);
                ConferenceDao.update(context, ci);
                // As in adding, the reloaded record is returned when one exists.
                ConferenceInfo conf = ConferenceDao.loadConferenceById(context, ci.getId());
                if (conf != null) {
                    ci = conf;
                }
            }
        } else {
            LogUtils.e(TAG, "fail to add attendee to update conference");
        }
        return ci;
    }

    public void removeScheduleConference(final ConferenceInfo conferenceInfo,
            final MmeetingControl.ScheduleConferenceListener listener) {
        ConferenceControlRequest.removeConferenceReq(conferenceInfo, new ResponseListener() {
            @Override
            public void onResponse(Response response) {
                int retCode = response.getCode();
                if (retCode != 200) {
                    listener.onScheduleConferenceFailed(response);
                } else {
                    ScheduleConferenceResponse scheduleConferenceResponse = (ScheduleConferenceResponse) response;
                    // The listener is notified before the local record is deleted.
                    listener.onScheduleConferenceSucceeded(scheduleConferenceResponse);
                    deleteConferencesInDatabase(conferenceInfo);
                }
            }
        });
    }

    /*
     * Update all conference from its start time and length
     */
    public void updateAllConferences(String scheduleId) {

        // Each conference that is not yet Destroyed is checked against the current time. If the
        // end (start plus length) has passed, it becomes Destroyed. If only the start has passed,
        // it becomes Created unless it already is. For example, with start 1000 and length 500, a
        // time of 1200 gives Created, 1500 gives Destroyed, and 900 changes nothing.
        List<ConferenceInfo> conferenceList = getAllConferences(scheduleId);

        if (conferenceList == null || conferenceList.size() == 0) {
            return;
        }

        long currentTimeInMillis = System.currentTimeMillis();
        boolean isUpdate = false;
        for (ConferenceInfo conference : conferenceList) {
            if (conference.getConferenceState() != ConferenceState.Destroyed) {
                if (currentTimeInMillis >= conference.getStartTime() + conference.getLength()) {
                    ConferenceDao.updateConferenceState(context, conference.getConferenceKey()
                            .getConferenceID(), ConferenceState.Destroyed);
                    LogUtils.d(TAG, "update conference " + conference.getStartTime()
                            + " to destory");
                    isUpdate = true;
                } else if (currentTimeInMillis >= conference.getStartTime()) {
                    if (conference.getConferenceState() != ConferenceState.Created) {
                        ConferenceDao.updateConferenceState(context, conference.getConferenceKey()
                                .getConferenceID(), ConferenceState.Created);
                        LogUtils.d(TAG, "update conference " + conference.getStartTime()
                                + " to created");
                        isUpdate = true;
                    }
                }
            }
        }

        // A single dispatch covers all the changes made in this pass.
        if (isUpdate) {
            LogUtils.d(TAG, "dispacth in update all conference");
            ConferenceDao.dispatchOnConferenceChange();
        }
    }

}
