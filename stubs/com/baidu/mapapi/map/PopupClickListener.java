// Stand-in for the Baidu map SDK (a map view and map search service, not served): a tap on a popup.
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
