/*
 * Turns a text AOP message into a protocol object. parseHeader splits the text on LF, takes the
 * first non-blank line as the start line and hands it to parseLineOne. parseLineOne maps the
 * method word through parseM and parseMethod to a concrete message class, then checks the AOP/
 * version and, for responses, the status code. Every later non-blank line must be a Name: value
 * pair; the pairs are collected into a map and passed to setValue in one call.
 */
package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.protocol.ACK;
import com.synolor.gegw.aoi.protocol.ACT;
import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.AoigwInfoRSP;
import com.synolor.gegw.aoi.protocol.AoigwNotiRSP;
import com.synolor.gegw.aoi.protocol.AoigwPostRSP;
import com.synolor.gegw.aoi.protocol.BYE;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.IAoiRSPMessage;
import com.synolor.gegw.aoi.protocol.INFO;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.NOTI;
import com.synolor.gegw.aoi.protocol.PASS;
import com.synolor.gegw.aoi.protocol.POST;
import com.synolor.gegw.aoi.protocol.PSTA;
import com.synolor.gegw.aoi.protocol.QAOG;
import com.synolor.gegw.aoi.protocol.QNUM;
import com.synolor.gegw.aoi.protocol.QSP;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.STAT;
import com.synolor.gegw.aoi.protocol.StatusCode;

import java.util.HashMap;

public class HeaderParser {

	/**
	 * The bytes are turned into a String with the platform default charset.
	 */
	public static IAoiMessage parseHeader(byte[] msg)
			throws AOIMessageException, AOIProtocolException {
		return parseHeader(new String(msg));
	}

	public static IAoiMessage parseHeader(String msg)
			throws AOIMessageException, AOIProtocolException {
		if (msg == null)
			throw new AOIProtocolException(StatusCode._402);
		// split drops trailing empty strings, so "REG AOP/1.0\n" yields a single element and is
		// rejected as incomplete with 402.
		String[] lines = msg.split("\n");
		if (lines.length <= 1) {
			// 如果只有一行，则是不完整的
			throw new AOIProtocolException(StatusCode._402);
		} else {
			// 全是空行时取最后一行
			int startIndex = lines.length;
			// startIndex is one past the start line; it defaults to lines.length so that, when
			// every line is blank, the last line is parsed as the start line.
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].trim().length() != 0) {
					startIndex = i + 1;
					break;
				}
			}
			// 解析第一行
			IAoiMessage messageObj = parseLineOne(lines[startIndex - 1]);
			// 解析头部
			HashMap<String, String> headers = new HashMap<String, String>();
			// Blank lines after the start line are skipped and do not end the block, so every
			// remaining line is treated as a header.
			for (int i = startIndex; i < lines.length; i++) {
				String header = lines[i].trim();
				if (header.length() <= 0) {
					continue;// 遇到空行跳过
				}
				// A line must split into exactly two parts on colon-space; a line without the
				// separator, or whose value itself contains colon-space, gives 401. For duplicate
				// names the last value wins.
				String[] heads = header.split(": ");
				if (heads == null || heads.length != 2) {
					throw new AOIMessageException(messageObj, StatusCode._401);
				}
				headers.put(heads[0], heads[1].trim());
			}
			messageObj.setValue(headers);
			return messageObj;
		}
	}

	static IAoiMessage parseLineOne(String line)
			throws AOIMessageException, AOIProtocolException {
		// Tokens are separated by single spaces: the method, the version, then the status code and
		// reason for responses.
		String[] args = line.split(" ");
		if (args.length <= 1) {
			throw new AOIProtocolException(StatusCode._401);
		}

		args[0] = args[0].toUpperCase();

		IAoiMessage messageObj = parseMethod(args[0]);
		// The version needs the AOP/ prefix (else 405), at least seven characters such as AOP/1.0,
		// and dot-separated digits after the prefix (else 403).
		if (args[1] == null || !args[1].startsWith("AOP/")) {
			throw new AOIMessageException(messageObj, StatusCode._405);
		}
		if (args[1].length() < 7) {
			throw new AOIMessageException(messageObj, StatusCode._403);
		}
		if (!isNumeric(args[1].substring(4))) {
			throw new AOIMessageException(messageObj, StatusCode._403);
		}
		// For a response the method word ends in RSP, and dropping those three letters gives the
		// originating method, e.g. REGISTERRSP gives REGISTER and then REG. The status code must
		// name a StatusCode constant of the form _ plus the code, else 401. Only the fourth token
		// becomes the reason.
		if (messageObj.getType() == AoiMethod.RSP) {
			if (args.length < 3) {
				throw new AOIMessageException(messageObj, StatusCode._401);
			}
			// 分析是否是RSP，如果是RSP必填状态code
			((RSP) messageObj).setFromMethod(parseM(args[0].substring(0,
					args[0].length() - 3)));
			((RSP) messageObj).setPushVersion(args[1]);
			try {
				((RSP) messageObj).setStatusCode(StatusCode.valueOf("_"
						+ args[2]));
			} catch (IllegalArgumentException e) {
				throw new AOIMessageException(messageObj, StatusCode._401);
			}
			if (args.length > 3) {
				((RSP) messageObj).setReason(args[3]);
			}
		} else {
			// Other response classes take their status from the third token; plain requests record
			// only the version.
			if (messageObj instanceof IAoiRSPMessage) {
				((IAoiRSPMessage) messageObj).setStatusCode(StatusCode
						.valueOf("_" + args[2]));
			} else {
				messageObj.setVersion(args[1]);
			}

		}
		return messageObj;
	}

	/**
	 * 解析方法名. 实现了各式输入
	 * 
	 * @param m
	 * @return
	 * @throws AOIProtocolException
	 */
	static AoiMethod parseM(String m) throws AOIProtocolException {
		AoiMethod type;
		// Names of up to four characters must exactly match AoiMethod constants. Longer names
		// ending in RSP all map to RSP, and the other long names are matched against a fixed list
		// of spelled-out methods; anything else is 405.
		if (m.length() <= 4) {
			try{
				type = AoiMethod.valueOf(m);
			}catch(Exception e){
				throw new AOIProtocolException(StatusCode._405);
			}
		} else {
			// 响应类型
			if (m.endsWith("RSP")) {
				type = AoiMethod.RSP;
			} else {
				// 请求类型.
				if ("REGISTER".equals(m)) {
					type = AoiMethod.REG;
				} else if ("ACTIVATE".equals(m)) {
					type = AoiMethod.ACT;
				} else if ("QUERYNUM".equals(m)) {
					type = AoiMethod.QNUM;
				} else if ("NOTIFY".equals(m)) {
					type = AoiMethod.NOTI;
				} else if ("STATE".equals(m)) {
					type = AoiMethod.STAT;
				} else if ("INFORM".equals(m)) {
					type = AoiMethod.INFO;
				} else if ("BYE".equals(m)) {
					type = AoiMethod.BYE;
				} else if ("PUSHSTATE".equals(m)) {
					type = AoiMethod.PSTA;
				} else if ("POST".equals(m)) {
					type = AoiMethod.POST;
				} else if ("ACKNOWLEDGEMENT".equals(m)) {
					type = AoiMethod.ACK;
				} else if ("UNKNOWN".equals(m)) {
					type = AoiMethod.UNKNOWN;
				} else {
					throw new AOIProtocolException(StatusCode._405);
				}
			}
		}
		return type;
	}

	/**
	 * parse m
	 * 
	 * @param args
	 * @return
	 * @throws AOIProtocolException
	 */
	static IAoiMessage parseMethod(String args) throws AOIProtocolException {
		IAoiMessage messageObj = null;
		AoiMethod type = parseM(args);
		// Each recognised AoiMethod gets its concrete class: PRSP, IRSP and NRSP map to
		// AoigwPostRSP, AoigwInfoRSP and AoigwNotiRSP, and UNKNOWN or any other value falls
		// through to 405.
		switch (type) {
		case ACK:
			messageObj = new ACK();
			break;
		case ACT:
			messageObj = new ACT();
			break;
		case BYE:
			messageObj = new BYE();
			break;
		case INFO:
			messageObj = new INFO();
			break;
		case NOTI:
			messageObj = new NOTI();
			break;
		case POST:
			messageObj = new POST();
			break;
		case PSTA:
			messageObj = new PSTA();
			break;
		case QAOG:
			messageObj = new QAOG();
			break;
		case RSP:
			messageObj = new RSP();
			break;
		case STAT:
			messageObj = new STAT();
			break;
		case QSP:
			messageObj = new QSP();
			break;
		case REG:
			messageObj = new REG();
			break;
		case QNUM:
			messageObj = new QNUM();
			break;
		case PASS:
			messageObj = new PASS();
			break;
		case PRSP:
			messageObj = new AoigwPostRSP();
			break;
		case LOG:
			messageObj = new LOG();
			break;
		case IRSP:
			messageObj = new AoigwInfoRSP();
			break;
		case NRSP:
			messageObj = new AoigwNotiRSP();
			break;
		default:
			throw new AOIProtocolException(StatusCode._405);
		}
		return messageObj;
	}

	/**
	 * 
	 * @param str
	 *            验证字符串是否是数字，有.符数
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Splitting on dots and requiring each piece to be one or more digits accepts 1.0 and
		// rejects 1..0 or 1.a; an empty string splits into one empty piece and fails.
		String[] strs = str.split("\\.");
		for (String string : strs) {
			if (!string.matches("\\d+")) {
				return false;
			}
		}
		return true;
	}
}
