/*
 * Declares no members of its own, so all state and behavior come from NamedSyncItem.
 */
package com.chinamobile.icloud.im.sync.model;

public class DefaultItem extends NamedSyncItem {
}
