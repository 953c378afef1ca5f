/*
 * One found link: its URL and the range of text it covers.
 */
package com.chinamobile.contacts.im.utils;

class LinkSpec{
    String url;
    int start;
    int end;
}
