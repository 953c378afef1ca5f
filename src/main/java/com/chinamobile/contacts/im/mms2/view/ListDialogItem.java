/*
 * Holds one list-dialog entry: an id, its content text and an optional icon id. The two-argument
 * constructor leaves icon_Id at its default of 0.
 */
package com.chinamobile.contacts.im.mms2.view;

public class ListDialogItem {
    private int icon_Id;
    private int _id;
    private String content;

    public ListDialogItem(int _id, String content) {
        this._id = _id;
        this.content = content;
    }

    public ListDialogItem(int icon_Id, int _id, String content) {
        this.icon_Id = icon_Id;
        this._id = _id;
        this.content = content;
    }

    public int getIcon_Id() {
        return icon_Id;
    }

    public int get_id() {
        return _id;
    }

    public String getContent() {
        return content;
    }

}
