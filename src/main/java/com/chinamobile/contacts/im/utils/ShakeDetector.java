package com.chinamobile.contacts.im.utils;

/** The state of the shake detection of a screen, under the name the screens use for it. */
public class ShakeDetector extends SensorData {
}
