package com.chinamobile.icloud.im.sync.model;

public class ContactSyncItem extends SyncItem{
}
