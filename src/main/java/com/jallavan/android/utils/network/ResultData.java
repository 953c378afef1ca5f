/*
 * Serializable result holding a status code, 0 by default, and a string payload.
 */
package com.jallavan.android.utils.network;

import java.io.Serializable;

public class ResultData implements Serializable {
    public int statusCode = 0;
    public String data;
}
