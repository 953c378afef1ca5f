/*
 * Process-wide list of listeners that are told about a phone number. Callers register and
 * unregister a listener, and invokeListener passes the number to each one in registration order.
 */
package com.chinamobile.contacts.im.enterpriseContact.utils;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseContactObserver {
	private List<EnterpriseContactObserverListener> listenList ;
	private static EnterpriseContactObserver instance;
	
	/**
	 * The instance is created lazily with no locking, so the first calls must come from one thread
	 * to share a single instance. The public constructor can still make other, separate lists.
	 */
	public static EnterpriseContactObserver getInstance(){
		if(instance == null){
			instance = new EnterpriseContactObserver();
		}
		return instance;
	}
	
	public EnterpriseContactObserver(){
		listenList = new ArrayList<EnterpriseContactObserverListener>();
	}
	
	/**
	 * Adding the same listener twice makes it called twice, and remove takes out only one copy.
	 */
	public void registerListener(EnterpriseContactObserverListener l){
		listenList.add(l);
	}
	
	public void unRegisterListener(EnterpriseContactObserverListener l){
		listenList.remove(l);
	}
	
	/**
	 * Listeners must not register or unregister from inside updateTheData. The list is iterated
	 * directly, and changing it mid-loop throws ConcurrentModificationException.
	 */
	public void invokeListener(String phoneNumber){
		for(EnterpriseContactObserverListener el : listenList){
			el.updateTheData(phoneNumber);
		}
	}
	
	
	public interface EnterpriseContactObserverListener{
		public void updateTheData(String number);
	}
}
