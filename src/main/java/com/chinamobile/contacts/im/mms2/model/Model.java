package com.chinamobile.contacts.im.mms2.model;

import java.util.ArrayList;
import java.util.List;

/** 彩信各部分（幻灯片、媒体）的基类：登记观察者，数据变化时通知它们。 */
public class Model {

    private final List<IModelChangedObserver> observers = new ArrayList<IModelChangedObserver>();

    public void registerModelChangedObserver(IModelChangedObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterModelChangedObserver(IModelChangedObserver observer) {
        observers.remove(observer);
    }

    protected void notifyModelChanged(boolean dataChanged) {
        for (IModelChangedObserver observer : new ArrayList<IModelChangedObserver>(observers)) {
            observer.onModelChanged(this, dataChanged);
        }
    }
}
