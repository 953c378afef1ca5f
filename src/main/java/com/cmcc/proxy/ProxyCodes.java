/*
 * Holds static helpers for the proxy. One builds an encoded host token. The other turns a numeric
 * command and error code into readable text, for logging.
 */
package com.cmcc.proxy;

import com.cmcc.sso.utils.Base642;

public final class ProxyCodes {

	private static final byte[] SUFFIX_BYTES = new byte[] { 1, 0, 0, 0, 2 };

	/**
	 * 将主机名与固定后缀拼接后编码为字符串
	 */
	public static String encodeHost() {
		// getBytes uses the platform default charset, so the byte count follows that encoding.
		byte[] hostName = "gba.example".getBytes();
		// The buffer is sized to the host bytes plus the five suffix bytes. The first loop fills
		// the front and the second fills the last five slots.
		byte[] string = new byte[hostName.length + SUFFIX_BYTES.length];

		for (int i = 0; i < hostName.length; ++i) {
			string[i] = hostName[i];
		}

		for (int i = 0; i < SUFFIX_BYTES.length; ++i) {
			string[i + hostName.length] = SUFFIX_BYTES[i];
		}

		return Base642.encodeBase64(string);
	}

	/**
	 * Builds "CMD: <name>, ERRORCODE: <text>". For example, cmd 2 with errorcode 31 gives "CMD:
	 * requestKs_NAF, ERRORCODE: success". Values not listed fall to the default branches, so an
	 * unmatched input still produces a full string.
	 */
	public static String describeStatus(int cmd, int errorcode) {
		StringBuilder sb = new StringBuilder("CMD: ");
		switch (cmd) {
		case 1:
			sb.append("GBAInitialize");
			break;
		case 3:
			sb.append("respondChall");
			break;
		case 2:
			sb.append("requestKs_NAF");
			break;
		default:
			sb.append("unknownCMD");
			break;
		}

		sb.append(", ERRORCODE: ");

		switch (errorcode) {
		case 31:
			sb.append("success");
			break;
		case 95:
			sb.append("init error");
			break;
		case 191:
			sb.append("proxy generate root certificate error");
			break;
		case 207:
			sb.append("certificate is not valid");
			break;
		case 143:
			sb.append("environment not match");
			break;
		case 175:
			sb.append("generate ks_naf error");
			break;
		case 111:
			sb.append("challenge response not correct");
			break;
		case 127:
			sb.append("gba proxy not initialized");
			break;
		case 159:
			sb.append("gba proxy is processing other request");
			break;

		case 79:
			sb.append("network interrupt");
			break;

		case 63:
			sb.append("network not avaliable");
			break;

		case 47:
			sb.append("parameters error");
			break;

		default:
			sb.append("nuknown error");
			break;
		}

		return sb.toString();
	}
}
