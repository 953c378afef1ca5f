/*
 * A Serializable holder of a display name, number, email and note, exposed as public string
 * fields.
 */
package com.chinamobile.contacts.im.model;

import java.io.Serializable;

public class PhoneInfo implements Serializable {


    private static final long serialVersionUID = -8152085636510311404L;

    public String displayName = "";

    public String number = "";

    public String email = "";


    public String note = "";



}
