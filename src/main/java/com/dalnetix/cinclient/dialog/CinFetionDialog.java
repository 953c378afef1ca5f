/*
 * Dialog subtype adding nothing beyond the CinDialog constructor.
 */
package com.dalnetix.cinclient.dialog;

/// <summary>
/// 飞信会话
/// </summary>
public class CinFetionDialog extends CinDialog {
	public CinFetionDialog(long peerId, Event4Dialog eventHandler) {
		super(peerId, eventHandler);
	}
}
