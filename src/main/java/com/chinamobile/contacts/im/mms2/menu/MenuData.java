package com.chinamobile.contacts.im.mms2.menu;

import java.util.ArrayList;

/**
 * The three bottom menus of a service-number screen (139 mail list): the items each menu pops
 * up, and what a tap on an item does.
 */
public interface MenuData {

    ArrayList<String> getFirstMenuItems();

    ArrayList<String> getSecondMenuItems();

    ArrayList<String> getThirdMenuItems();

    void handleFirstMenuClick(int position);

    void handleSecondMenuClick(int position);

    void handleThirdMenuClick(int position);
}
