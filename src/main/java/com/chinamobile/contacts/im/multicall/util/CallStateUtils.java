package com.chinamobile.contacts.im.multicall.util;

import android.content.Context;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.multicall.MultiCallManager;
import com.chinamobile.contacts.im.multicall.api.MultCallControlUtil;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.multicall.model.CallMember;
import com.chinamobile.contacts.im.multicall.model.ConferenceStatus;
import com.chinamobile.contacts.im.multicall.model.Participant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The multi-party call as the call screen and the contact pickers see it: the member grid of
 * {@code App.callSession.members} (CallMember rows, the "add" tile included) on top of the
 * conference that {@link MultCallControlUtil} runs with the server ({@code participants}).
 * Commands go to MultCallControlUtil; {@link #syncMembers()} copies the server's member states
 * back into the grid.
 */
public class CallStateUtils {

    /** Starts a fresh call screen: no call state, no participants. */
    public static void initState(Context context) {
        ConferenceStatus session = App.callSession;
        session.status2 = 0;
        session.participants.clear();
    }

    /** Whether a multi-party call is being set up or is running. */
    public static boolean isCalling() {
        return MultCallControlUtil.isConferenceActive();
    }

    public static boolean isCallActive() {
        return MultCallControlUtil.isConferenceActive();
    }

    /** Whether the number is already a member of the running call. */
    public static boolean isInCall(String number) {
        return MultCallControlUtil.isInConference(number);
    }

    public static String formatNumber(String number) {
        return MultCallControlUtil.normalizePhone(number);
    }

    /** The "add contact" tile of the grid, or null. */
    public static CallMember findAddMember() {
        for (CallMember member : App.callSession.members) {
            if (member.type == 1) {
                return member;
            }
        }
        return null;
    }

    public static boolean containsNumber(String number) {
        return listContains(App.callSession.members, number);
    }

    public static boolean listContains(List<CallMember> list, String number) {
        String n = formatNumber(number);
        for (CallMember member : list) {
            if (member.type == 0 && n.equals(formatNumber(member.phoneNumber))) {
                return true;
            }
        }
        return false;
    }

    /** How many people are in the grid, the add tile not counted. */
    public static int getContactCount() {
        int count = 0;
        for (CallMember member : App.callSession.members) {
            if (member.type == 0) {
                count++;
            }
        }
        return count;
    }

    public static int getMaxCount() {
        return MultiCallManager.maxMembers;
    }

    public static int getRemainingSlots() {
        return getMaxCount() - getContactCount();
    }

    public static int getMaxAddCount() {
        return getRemainingSlots();
    }

    public static int getSpeakingCount() {
        return MultCallControlUtil.countSpeaking();
    }

    public static int getMutedCount() {
        return MultCallControlUtil.countConnected() - MultCallControlUtil.countSpeaking();
    }

    /** Numbers of the call by source ("0" local contacts, "1" others), by contact id. */
    public static Map<String, Map<Long, List<String>>> getCallingMembers() {
        return MultCallControlUtil.getUserNumbersByType();
    }

    public static Map<String, List<Integer>> getCallingContactIds() {
        return MultCallControlUtil.getUserIdsByType();
    }

    /** Calls everyone in the grid into a new conference. */
    public static void startCall(Context context) {
        List<Participant> participants = App.callSession.participants;
        participants.clear();
        participants.addAll(toParticipants(App.callSession.members));
        MultCallControlUtil.startCall(context);
    }

    public static void inviteMembers(Context context, List<CallMember> members) {
        MultCallControlUtil.addUser(context, toParticipants(members));
    }

    /** Takes the member at this grid position out of the running call. */
    public static void removeMember(Context context, int position) {
        String number = formatNumber(App.callSession.members.get(position).phoneNumber);
        List<Participant> participants = App.callSession.participants;
        for (int i = 0; i < participants.size(); i++) {
            if (number.equals(formatNumber(participants.get(i).phone))) {
                MultCallControlUtil.deleteUser(context, i);
                return;
            }
        }
    }

    /** Mutes the first numbers and lets the second ones speak. */
    public static void updateSpeakState(Context context, List<String> mutes, List<String> speakers) {
        MultCallControlUtil.muteUser(context, mutes, speakers);
    }

    public static void hangUp(Context context) {
        MultCallControlUtil.stopCall(context);
    }

    public static void showFloatingWindow(Context context) {
        MultCallControlUtil.showFloatBall(context);
    }

    public static void hideFloatingWindow(Context context) {
        MultCallControlUtil.clearFloatBall(context);
    }

    public static void controlFloatingService(Context context, int cmd, Class<?> serviceClass) {
        MultCallControlUtil.startServiceCompat(context, cmd, serviceClass);
    }

    /** Copies each member's call and speaking state from the conference the server reported. */
    public static void syncMembers() {
        for (CallMember member : App.callSession.members) {
            if (member.type != 0) {
                continue;
            }
            Participant p = MultiCallApi.findParticipant(App.callSession.participants,
                    formatNumber(member.phoneNumber));
            if (p != null) {
                member.status = p.uiStatus;
                member.speakState = p.speakStatus;
            }
        }
    }

    private static List<Participant> toParticipants(List<CallMember> members) {
        List<Participant> list = new ArrayList<Participant>();
        for (CallMember member : members) {
            if (member.type != 0) {
                continue;
            }
            Participant p = new Participant();
            p.phone = formatNumber(member.phoneNumber);
            p.displayName = member.name;
            p.avatar = member.avatar;
            p.volume = member.contactId;
            p.nickname = member.sourceType;
            list.add(p);
        }
        return list;
    }
}
