/*
 * Empty concrete class beside BottomBar; it does not extend it and declares nothing.
 */
package com.chinamobile.contacts.im.view.bottombar;

public class BottomBarImpl  {

}
