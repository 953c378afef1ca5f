package com.evledex.scanlib.network.http.parser;

/** Turns the text of a server answer into its response object. */
public interface ParseConfig<T> {
    T parseResponse(Object data) throws Exception;
}
