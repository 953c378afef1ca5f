package com.chinamobile.contacts.im.listener;

/** Told when a merge of duplicate contacts finished. */
public interface MergeCompleteListener {
	void onMergeComplete();
}
