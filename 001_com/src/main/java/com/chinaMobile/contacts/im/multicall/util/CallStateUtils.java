package com.chinamobile.contacts.im.multicall.util;

import com.chinamobile.contacts.im.multicall.api.MultCallControlUtil;

/**
 * The state of the running multi-party call as the settings and contact pickers ask about it,
 * read from the conference that {@link MultCallControlUtil} keeps.
 */
public class CallStateUtils {

    /** Whether a multi-party call is being set up or is running. */
    public static boolean isCalling() {
        return MultCallControlUtil.isConferenceActive();
    }

    /** Whether the number is already a member of the running call. */
    public static boolean isInCall(String number) {
        return MultCallControlUtil.isInConference(number);
    }
}
