/*
 * Holds a 64-character alphabet and a padding character for package use.
 */
package com.chinamobile.contacts.im.util;

class Shared {

    static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static char pad  = '=';
}
