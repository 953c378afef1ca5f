/*
 * Callback receiving the changed Model and whether its data changed.
 */
package com.chinamobile.contacts.im.mms2.model;

public interface IModelChangedObserver {
    void onModelChanged(Model model, boolean dataChanged);
}
