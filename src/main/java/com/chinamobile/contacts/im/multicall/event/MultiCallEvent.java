package com.chinamobile.contacts.im.multicall.event;

/**
 * EventBus message of the multi-call screens: type says what changed (0 state, 1 start result,
 * 2 elapsed time, 3 invite, 4 remove, 5 mute, 6 hang up), code -1 marks a failure and 200 asks the
 * contact pickers to close; value and data carry the figure or the error.
 */
public class MultiCallEvent {
    public int type;
    public int code;
    public int value;
    public Object data;
}
