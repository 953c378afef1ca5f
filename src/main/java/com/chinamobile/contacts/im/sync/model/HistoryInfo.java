package com.chinamobile.contacts.im.sync.model;

/**
 * One row of the local sync history (see SyncHistory): the server's sync id, the action (3 sync,
 * 4 upload, 5 download, 100 first sync), when it ran and its result.
 */
public class HistoryInfo {

	private String syncId;
	private int action;
	private long created;
	private String result;

	public String getSyncId() {
		return syncId;
	}

	public void setSyncId(String syncId) {
		this.syncId = syncId;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
