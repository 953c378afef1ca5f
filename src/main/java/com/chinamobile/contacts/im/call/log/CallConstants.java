/*
 * Holds shared integer kinds and string tags for media types, mark states and a source-client key.
 * The fields are static but not final, so they are not compile-time constants.
 */
package com.chinamobile.contacts.im.call.log;

public class CallConstants {
    public static int KIND_ONE = 1;
    public static int KIND_TWO = 2;
    public static int KIND_THREE = 3;

    public static String IMAGE_TYPE = "image";
    public static String VIDEO_TYPE = "video";
    public static String TEXT_TYPE = "text";
    public static String IMAGE_STREAM_TYPE = "imageStream";
    public static String VIDEO_STREAM_TYPE = "videoStream";
    public static String GIF_TYPE = "gif";
    public static String MARKED_STATE = "marked";
    public static String UNMARK_STATE = "unmark";
    public static String SOURCE_CLIENT_KEY = "source_client";

}
