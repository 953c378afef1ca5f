package com.chinamobile.contacts.im.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that show per-SIM data (call details, the one-card launcher) when the SIM
 * cards change. The change is the broadcast {@link MultiSimCardAccessor#ACTION_SIM_CHANGED} that
 * the SIM accessor sends; the receiver is registered while someone listens.
 */
public class CardEventManager {

	private static CardEventManager instance;

	private final CopyOnWriteArrayList<CardEvents.OnCardChangeListener> listeners = new CopyOnWriteArrayList<CardEvents.OnCardChangeListener>();
	private Context registeredContext;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyListeners(CardEvents.CARD_STATE_CHANGED);
		}
	};

	private CardEventManager() {
	}

	public static synchronized CardEventManager getInstance() {
		if (instance == null) {
			instance = new CardEventManager();
		}
		return instance;
	}

	public synchronized void addListener(CardEvents.OnCardChangeListener listener) {
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		if (registeredContext == null) {
			Context context = App.getAppContext();
			if (context != null) {
				context.registerReceiver(receiver, new IntentFilter(MultiSimCardAccessor.ACTION_SIM_CHANGED),
						Context.RECEIVER_NOT_EXPORTED);
				registeredContext = context;
			}
		}
	}

	public synchronized void removeListener(CardEvents.OnCardChangeListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty() && registeredContext != null) {
			try {
				registeredContext.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// not registered
			}
			registeredContext = null;
		}
	}

	/** Tells every listener about a change of the given type. */
	public void notifyListeners(int type) {
		for (CardEvents.OnCardChangeListener listener : listeners) {
			listener.onCardChanged(type);
		}
	}
}
