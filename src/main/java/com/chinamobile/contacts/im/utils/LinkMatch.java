package com.chinamobile.contacts.im.utils;

/**
 * One found link: its target url and the range [start, end) in the text.
 */
class LinkMatch {
    /* package */ String  url;
    /* package */ int     start;
    /* package */ int     end;
}
