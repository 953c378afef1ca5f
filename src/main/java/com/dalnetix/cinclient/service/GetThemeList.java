/*
 * Requests one page of themes and hands the parsed result to a subclass. getThemes sends a
 * method-1 request with event 112, category, user id and page number. onResponseReceived turns a
 * success reply into a list of CinThemeInfo for getThemesOK. Every other outcome calls
 * getThemesFailed: another response code, a send failure or a timeout. initialize must run first
 * because _client is static and used unchecked.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.entity.CinThemeInfo;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取主题列表。
 * 
 */
public abstract class GetThemeList implements CinTransactionEvent {

	/**
	 * Protected and static, so subclasses and all instances share the client set by initialize.
	 */
	protected static CinClient _client;
	
	public static void initialize(CinClient client) {
		_client = client;
	}

	/**
	 * 不能由用户直接构造
	 */
	public GetThemeList() {
	}

	/**
	 * 调用此方法获取主题。
	 * 
	 * @param userId
	 *            用户ID号
	 * @param category
	 *            主题类型
	 * @param pageno
	 *            获取的页码
	 */
	public void getThemes(long userId, String category, int pageno) {
		// The request is addressed with the client's to-self header, and the queried user id
		// travels separately under key 18.
		CinRequest r = new CinRequest((byte) 1);

		// announce name
		CinHeader senderHeader = _client.getToSelfHeader();
		r.addHeader(senderHeader);
		// Event
		CinHeader eventHeader = new CinHeader((byte) 13, (byte) 112);
		r.addHeader(eventHeader);
		// Category
		CinHeader categoryHeader = new CinHeader((byte) 10, category);
		r.addHeader(categoryHeader);
		// PeerID
		CinHeader peerIDHeader = new CinHeader((byte) 18, userId);
		r.addHeader(peerIDHeader);
		// Page
		CinHeader pageHeader = new CinHeader((byte) 22, pageno);
		r.addHeader(pageHeader);

		CinTransaction trans = _client.createTransaction(r, this);
		trans.sendRequest();
	}

	/**
	 * 获取失败时调用。
	 */
	public abstract void getThemesFailed();

	/**
	 * 获取成功时调用。
	 * 
	 * @see CinThemeInfo
	 */
	public abstract void getThemesOK(List<CinThemeInfo> themeList);

	@Override
	public void onResponseReceived(CinTransaction transaction) {
		// Only response code -128 counts as success; any other code calls getThemesFailed with no
		// detail.
		if (transaction.response().isResponseCode((byte) -128)) {
			List<CinThemeInfo> list = new LinkedList<CinThemeInfo>();
			List<CinBody> bodys = transaction.response().getBodys();
			// Each body is one nested theme message, and list order follows the body order. A null
			// body list throws.
			for (CinBody body : bodys) {
				CinMessage msg = CinMessageReader.parse(body.getValue());
				list.add(new CinThemeInfo(msg));
			}
			getThemesOK(list);
		} else {
			getThemesFailed();
		}
	}

	/**
	 * A send failure and a timeout reuse getThemesFailed, so subclasses see them the same as a
	 * rejected reply.
	 */
	@Override
	public void onSendFailed(CinTransaction transaction) {
		this.getThemesFailed();
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		this.getThemesFailed();
	}
}
