/*
 * Empty abstract base type in the bottom bar package, declaring no members.
 */
package com.chinamobile.contacts.im.view.bottombar;

public abstract class BottomBar {

}
