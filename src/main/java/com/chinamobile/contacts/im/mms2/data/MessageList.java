/*
 * An ArrayList of Message objects under its own type, adding no behaviour.
 */
package com.chinamobile.contacts.im.mms2.data;

import com.chinamobile.contacts.im.mms2.model.Message;

import java.util.ArrayList;

public class MessageList extends ArrayList<Message> {

	private static final long serialVersionUID = 1L;

}
