/*
 * Maps method text to constants without regard to case through valueof; text matching no
 * constant's text, including null, yields KNOWN.
 */
package com.dalnetix.http.message;

/**
 * Http method.
 *
 */
public enum HttpMethod {

    GET("GET"), POST("POST"), KNOWN("KNOWN");

    private String text;

    HttpMethod(String text) {
        this.text = text;
    }

    public static HttpMethod valueof(String method) {
        for (HttpMethod httpMethod: values()) {
            if (httpMethod.toString().equalsIgnoreCase(method)) {
                return httpMethod;
            }
        }
        return KNOWN;
    }

    public String toString() {
        return text;
    }
}
