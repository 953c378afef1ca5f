/*
 * The common contract for request payloads: each one turns itself into a JSON string.
 */
package com.evledex.scanlib.network.body;

/**
 * 请求参数
 *
 */
public interface RequestBody {
    String toJson();
}
