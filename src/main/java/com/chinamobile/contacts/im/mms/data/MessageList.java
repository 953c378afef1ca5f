/*
 * Typed list of Message objects that adds no behaviour to ArrayList.
 */
package com.chinamobile.contacts.im.mms.data;

import com.chinamobile.contacts.im.mms.model.Message;

import java.util.ArrayList;

public class MessageList extends ArrayList<Message>{
	private static final long serialVersionUID = 1L;
}
