package com.cmcc.aoe.registry;

import android.content.Context;

import java.util.HashMap;

/**
 * The service's steps waiting for an answer (dnsreg, passkeyreg, reg, heart), one task per
 * action; a step that is still here when its TimeoutChecker wakes has timed out.
 */
public final class AppRegistry {
	private static AppRegistry instance;
	private final HashMap<String, PushTask> tasks = new HashMap<String, PushTask>();
	private final Context context;

	private AppRegistry(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new AppRegistry(context);
		}
	}

	public static synchronized AppRegistry getInstance(Context context) {
		init(context);
		return instance;
	}

	/** Loads the registered apps, so that the first registration finds their tokens. */
	public static void loadApps() {
		if (instance != null) {
			AppInfoManager.getInstance(instance.context).load();
		}
	}

	public synchronized void add(PushTask task) {
		tasks.put(task.action, task);
	}

	public synchronized PushTask getTask(String action) {
		return action == null ? null : tasks.get(action);
	}

	public synchronized void removeTask(String action) {
		if (action != null) {
			tasks.remove(action);
		}
	}
}
