/*
 * Contract for turning an HTTP response into a typed Rsp result.
 */
package com.draderex.openability.net.parser;

import com.draderex.openability.net.datatype.Rsp;

import org.apache.http.HttpResponse;

public interface Parser<T extends Rsp>
{
    T parse(HttpResponse response);
}
