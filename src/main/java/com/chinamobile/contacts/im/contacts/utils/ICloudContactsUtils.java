/*
 * Looks up a cloud contact card for a phone number on a background thread and reports the outcome
 * through a callback posted to a shared Handler.
 */
package com.chinamobile.contacts.im.contacts.utils;

import android.app.Activity;
import android.os.Handler;

import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;

import java.util.HashMap;

public class ICloudContactsUtils {
	/**
	 * Created at class initialization with the no-argument constructor, so callbacks run on the
	 * looper of the thread that first loads this class.
	 */
	private static Handler handler = new Handler();
	
	public interface OnICloudLoadCallback {
		void onSuccess(AlumniCard card);
		void onFailue();
	}
	/**
	 * A locally stored card is delivered at once. Otherwise a card is fetched, and when it has no
	 * error code it is saved under number and read back, with failure reported only if that
	 * read-back finds nothing. A fetched card with an error code goes to onSuccess without being
	 * saved, and a null callback skips notification.
	 */
	public static void getICloudContactByNumber(final Activity activity, final String number, final OnICloudLoadCallback callback) {
		
		new Thread() {
			public void run() {
				super.run();
				final AlumniCard  aCard0 = ICloudContactManager.getCardByAccount(activity, number);
				if (aCard0 == null) {
					final AlumniCard aCard = JsonRpcInvoker.getCard();
					if (aCard.errorCode == null) {
						HashMap<String, AlumniCard> cAlumniCards0 = new HashMap<String, AlumniCard>();
						cAlumniCards0.put(number,aCard);
						ICloudContactManager.saveCards(activity, number, cAlumniCards0, false);
						
						final AlumniCard  aCard1 = ICloudContactManager.getCardByAccount(activity, number);
						if (aCard1 == null) {
							if (callback != null) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onFailue();
									}
								});
							}

						} else {
							
							if (callback != null) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.onSuccess(aCard1);
									}
								});
							}
						}
						
					} else {
						if (callback != null) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									callback.onSuccess(aCard);
								}
							});
						}
						
					}
					
				} else {
					if (callback != null) {
						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								callback.onSuccess(aCard0);
							}
						});
					}
				}
				
				
			}
		}.start();

	}
}
