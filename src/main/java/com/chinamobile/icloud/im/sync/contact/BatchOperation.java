/*
 * Collects contact provider operations and applies them together as one batch against the contacts
 * authority. Callers add operations and then call execute. It returns one URI per result and
 * empties the queue whether the batch succeeded or not, so the same instance can be reused for the
 * next batch.
 */
package com.chinamobile.icloud.im.sync.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 集中操作
 * 
 * 
 */
final public class BatchOperation {

	final private String TAG = "BatchOperation";

	private final ContentResolver resolver;

	// List of operations to be sent as a batch.
	private final ArrayList<ContentProviderOperation> operations;

	public BatchOperation(Context context, ContentResolver resolver) {
		this.resolver = resolver;
		operations = new ArrayList<ContentProviderOperation>();
	}

	public int size() {
		return operations.size();
	}

	public void add(ContentProviderOperation builder) {
		operations.add(builder);
	}

	public List<Uri> execute() {
		List<Uri> uris = new ArrayList<Uri>();
		// An empty queue returns an empty list without calling the resolver at all.
		if (0 == operations.size())
			return uris;
		try {
			ContentProviderResult[] results = resolver.applyBatch(
					ContactsContract.AUTHORITY, operations);
			if (results != null && results.length > 0) {
				for (int i = 0; i < results.length; ++i) {
					uris.add(results[i].uri);
				}
			}
		} catch (OperationApplicationException e) {
			// Failures are only logged, and the list is filled only after applyBatch returns, so
			// on either failure the caller gets an empty list.
			Log.e(TAG, "storing contact data failed", e);
		} catch (RemoteException e) {
			Log.e(TAG, "storing contact data failed", e);
		}
		operations.clear();
		return uris;
	}
}
