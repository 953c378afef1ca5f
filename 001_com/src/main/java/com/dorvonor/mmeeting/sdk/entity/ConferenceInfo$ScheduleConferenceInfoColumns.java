package com.dorvonor.mmeeting.sdk.entity;

import android.provider.BaseColumns;

/**
 * Column names for storing scheduled conferences locally; BaseColumns adds the _id and _count
 * names.
 */
public class ConferenceInfo$ScheduleConferenceInfoColumns implements BaseColumns {
    /**
     * Fields are public and non-final, so any code can reassign a column name.
     */
    public static String CONFERENCE_ID = "conferenceId";
    public static String INITIATOR = "initiator";
    public static String SUB_CONFERENCE_ID= "subConferenceId";
    public static String START_TIME = "startTime";
    public static String LENGTH = "length";
    public static String SIZE = "size";
    public static String SUBJECT= "subject";
    public static String PASSWORD_CHAIR= "passwordChair";
    public static String PASSWORD_GENERAL= "passwordGeneral";
    public static String STATE= "state";
    public static String FACT_LENGTH = "factLength";
    public static String ACCESS_VALIDATE_TYPE = "accessValidateType";

}
