/*
 * Keeps one shared observer of the contact groups URI supplied by ContactAccessor, created on
 * first use and registered together with its descendant URIs. getObserver builds it from
 * AutoSyncNotifier's context when init has not run.
 */
package com.chinamobile.contacts.im.observer;

import android.content.Context;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

public class GroupsObserver extends BaseContentObserver {

    private static GroupsObserver observer;

    public GroupsObserver(Context context) {
        super(context);
    }

    public static void init(Context context){
    	if(null==observer){
    		observer=new GroupsObserver(context);
    		// No delay is set here, so whatever delay BaseContentObserver starts with is kept.
    		observer.registerContentObserver();
    	}
    	
    }
    
    public static synchronized GroupsObserver getObserver() {
    	if (observer == null) {
            init(AutoSyncNotifier.getInstance().getContext());
        }
    	
    	return observer;
    }
    
    
    public void registerContentObserver() {
        // Passes the static instance, so a second GroupsObserver built by hand would still
        // register the shared one.
        context.getContentResolver().registerContentObserver(
        		ContactAccessor.getInstance().getGroupUri(), true, observer);
    }

    @Override
    protected boolean isUpdateAllowed() {
        return super.isUpdateAllowed();
    }

    /** Listeners are told type 2, the groups type of GroupObserver. */
    @Override
    protected int getObserverType() {
        return 2;
    }
}
