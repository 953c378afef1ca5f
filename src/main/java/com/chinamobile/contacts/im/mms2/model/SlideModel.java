package com.chinamobile.contacts.im.mms2.model;

import java.util.ArrayList;

/**
 * 彩信的一页，按顺序放着这一页的附件。
 */
public class SlideModel extends ArrayList<MediaModel> {
    private static final long serialVersionUID = 1L;
}
