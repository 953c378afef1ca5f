/*
 * Base for presenters that link a Model to a Resettable view. The constructor stores both and
 * registers the presenter as the model's change observer, so model must be non-null, and
 * subclasses render through present. setView and setModel only swap references, and setModel does
 * not register with the new model.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;

import com.chinamobile.contacts.im.mms2.action.Resettable;
import com.chinamobile.contacts.im.mms2.model.IModelChangedObserver;
import com.chinamobile.contacts.im.mms2.model.Model;

public abstract class Presenter implements IModelChangedObserver {
    protected final Context mContext;
    protected Resettable mView;
    protected Model mModel;

    public Presenter(Context context, Resettable view, Model model) {
        mContext = context;
        mView = view;
        mModel = model;
        mModel.registerModelChangedObserver(this);
    }

    public Resettable getView() {
        return mView;
    }

    public void setView(Resettable view) {
        mView = view;
    }

    public Model getModel() {
        return mModel;
    }

    public void setModel(Model model) {
        mModel = model;
    }

    public abstract void present();
}
