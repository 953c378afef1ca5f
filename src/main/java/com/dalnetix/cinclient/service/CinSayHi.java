package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;

/**
 * CIN service; the client hands it the CinClient when it is created.
 */
public class CinSayHi {
	private static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}
}
