package com.chinamobile.contacts.im.contacts.repository;

import android.widget.ImageView;

import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;

/**
 * The screens' way into the contact photo loader: hands each call on to the ContactPhotoManager
 * singleton (show a contact's photo or its default head, pause loading while a list flings).
 */
public class ContactLoader {

    private static ContactLoader instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new ContactLoader();
        }
    }

    public static synchronized ContactLoader getInstance() {
        init();
        return instance;
    }

    private ContactLoader() {
    }

    private ContactPhotoManager photos() {
        return ContactPhotoManager.getInstance();
    }

    /** Shows the photo of contact id (0: none) or the default head for the name or group. */
    public void loadAvatar(ImageView view, long id, int defaultResId, String name, long groupId) {
        photos().displayPhoto(view, id, defaultResId, name, groupId);
    }

    public void pause() {
        photos().pause();
    }

    public void resume() {
        photos().resume();
    }

    /** Stops loading until resumed. */
    public void cancel() {
        pause();
    }

    /** Forgets the cached photo of one contact, e.g. after it was edited. */
    public void invalidate(long id) {
        photos().removeFromCache(id);
    }

    /** Forgets all cached photos so that they load again. */
    public void refresh() {
        photos().clearCache();
    }

    public void resetCount() {
        refresh();
    }
}
