/*
 * Common outcome fields set by the parse methods: status 0 on success, -1 on failure, plus the
 * error code and message.
 */
package com.chinamobile.contacts.im.multicall.model;

import java.io.Serializable;

public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status;
    public String errorCode;
    public String errorMessage;

}
