/*
 * Accumulates raw bytes from a stream, cuts out one complete binary message at a time, and
 * converts it into text AOP form. appendBytes feeds the shared cache. getMessage reads the type
 * byte after the three version bytes and walks that type's fixed field sequence (user, result,
 * MSEQ, content), returning null until every field is present. A message taken this way is then
 * passed to decoding, whose getters reread the same offsets from the standalone array. For types
 * that carry a body, the header lines are rebuilt around the content, decrypted with DES when a
 * key is given; for the other types a protocol object is built and serialized.
 */
package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.marker.MarkerHolder;
import com.synolor.gegw.aoi.protocol.ACT;
import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.BYE;
import com.synolor.gegw.aoi.protocol.ClientNumber;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;
import com.synolor.gegw.aoi.util.AoiMessageWriter;
import com.synolor.gegw.aoi.util.DesCipher;

/**
 * 充许缓冲多条字节消息.获得的字节消息一定是正确的.<br>
 */
public class DecodingBufferedMessageParser {
	/**
	 * Holds received bytes that have not yet formed a complete message; getMessage only removes
	 * from its front, so an incomplete tail waits for the next appendBytes.
	 */
	ByteCache cache = new ByteCache();
	/**
	 * Byte widths of the fixed parts of the binary layout: version, type byte, user-field head
	 * (mark, subtype, two length bytes), result-field head (one lead byte, two length bytes), the
	 * whole MSEQ field (tag 0x02 plus a 4-byte serial) and content head (tag 0x04, two length
	 * bytes).
	 */
	private static int versionLength = 3;
	private static int commandTypeLength = 1;
	private static int userHeadLength = 4;
	private static int resultHeadLength = 3;
	private static int mseqLength = 5;
	private static int contentHeadLength = 3;

	public void appendBytes(byte[] bytes) {
		cache.append(bytes);
	}

	/**
	 * 取出一条消息的缓存，必须是符核要求的消息
	 * 
	 * @return byte[]，消息不完整时为null
	 * @throws AOIException
	 */
	public byte[] getMessage() throws AOIException {
		// The type byte sits at index 3, after the three version bytes, so at least four bytes
		// must be buffered before anything is decided; with fewer, null is returned.
		int postion = versionLength + commandTypeLength;
		if (cache.length() >= postion) {
			byte type = cache.indexOf(postion - 1);
			// Each case chains the field checks in wire order, each starting at the end offset of
			// the previous field, and -1 from any of them means more bytes are needed. Example for
			// type 0x01 with a 15-byte user value and a 10-byte body: the user field ends at
			// 4+4+15=23, MSEQ at 28 and content at 28+3+10=41, so 41 bytes are taken.
			switch (type) {
			case 0x01:
				int contLength = isContainsUser(postion);
				if (contLength != -1) {
					contLength = isContainsMSEQ(contLength);
					if (contLength != -1) {
						contLength = isContainsContent(contLength);
						if (contLength != -1) {
							// Only the complete message, bytes 0 to contLength, is handed back
							// through cache.delete; any bytes after it stay buffered for the next
							// call.
							return cache.delete(0, contLength);
						}
					}
				}
				break;
			case 0x02:
				contLength = isContainsResult(postion);
				if (contLength != -1) {
					contLength = isContainsMSEQ(contLength);
					if (contLength != -1) {
						contLength = isContainsContent(contLength);
						if (contLength != -1) {
							return cache.delete(0, contLength);
						}
					}
				}
				break;
			case 0x03:
			case 0x09:
				contLength = isContainsMSEQ(postion);
				if (contLength != -1) {
					return cache.delete(0, contLength);
				}
				break;
			case 0x04:
			case 0x06:
			case 0x08:
			case 0x0a:
			case 0x0c:
				contLength = isContainsResult(postion);
				if (contLength != -1) {
					contLength = isContainsMSEQ(contLength);
					if (contLength != -1) {
						return cache.delete(0, contLength);
					}
				}
				break;
			case 0x05:
			case 0x07:
			case 0x0b:
			case 0x0d:
				contLength = isContainsMSEQ(postion);
				if (contLength != -1) {
					contLength = isContainsContent(contLength);
					if (contLength != -1) {
						return cache.delete(0, contLength);
					}
				}
				break;
			case 0x0e:
				contLength = isContainsResult(postion);
				if (contLength != -1) {
					contLength = isContainsMSEQ(contLength);
					if (contLength != -1) {
						return cache.delete(0, contLength);
					}
				}
				break;
			// These two type values and any unlisted type throw without removing anything from the
			// cache, so the same bytes are still at the front on the next call.
			case 0x64:
			case 0x63:
				throw new AOIException("message is UNKNOWN");
			default:
				throw new AOIProtocolException(StatusCode._405);
			}
		}
		return null;
	}

	/**
	 * 验证用户字段，返回末尾位置
	 * 
	 * @param startPosition
	 * @return -1 没有符合要求
	 * @throws AOIProtocolException
	 */
	private int isContainsUser(int startPosition)
			throws AOIProtocolException {
		// The user head spans startPosition to startPosition+3: mark 0x01, subtype 0x00 or 0x01,
		// then a big-endian 16-bit value length of at most 100; the returned end offset includes
		// the value.
		int position = startPosition + userHeadLength;
		// 验证
		if (cache.length() >= position) {
			// 1、验证版本 2、验证标识
			byte mark = cache.indexOf(position - userHeadLength);
			if (mark != 0x01) {
				throw new AOIProtocolException(StatusCode._405);
			}
			mark = cache.indexOf(position - userHeadLength + 1);
			if (mark != 0x01 && mark != 0x00) {
				throw new AOIProtocolException(StatusCode._405);
			}
			// 获得数据长度
			int length = intByte(cache.indexOf(position
					- userHeadLength + 2), 8)
					| intByte(cache.indexOf(position - userHeadLength + 3), 0);
			if (length < 0 || length > 100) {
				// 长度过大
				throw new AOIProtocolException(StatusCode._402);
			}
			// The head may be fully buffered while the value is not; that case returns -1 instead
			// of throwing, and the head is validated again on the next call.
			if (cache.length() >= position + length) {
				return position + length;
			}
		}
		return -1;
	}

	/**
	 * 验证结果字段，返回末尾位置
	 * 
	 * @param startPosition
	 * @return -1 如果不满足条件
	 */
	private int isContainsResult(int startPosition) {
		// 验证
		int position = startPosition + resultHeadLength;
		// Only the two length bytes after the first head byte are read here; a zero length gives
		// an end offset right after the head.
		if (cache.length() >= position) {
			// 获得数据长度
			int resultLength = intByte(cache.indexOf(position
					- resultHeadLength + 1), 8)
					| intByte(cache.indexOf(position - resultHeadLength + 2), 0);
			if (cache.length() >= position + resultLength) {
				return position + resultLength;
			}
		}
		return -1;
	}

	/**
	 * 验证MSEQ字段，返回末尾位置
	 * 
	 * @param startPosition
	 * @return -1 如果不满足条件
	 * @throws AOIProtocolException
	 */
	private int isContainsMSEQ(int startPosition)
			throws AOIProtocolException {
		int position = -1;
		// All five MSEQ bytes must be buffered and must begin with tag 0x02; the return value is
		// the offset just past them, or -1 when too few bytes are present.
		if (cache.length() >= startPosition + mseqLength) {
			// 验证
			if (cache.indexOf(startPosition) != 0x02) {
				throw new AOIProtocolException(StatusCode._405);
			}
			position = startPosition + mseqLength;
			// 获得消息序列号，过段时间加在msg中
			int msn;
			msn = intByte(cache.indexOf(startPosition - mseqLength
					+ 1), 24);
			msn |= intByte(cache.indexOf(startPosition - mseqLength
					+ 2), 16);
			msn |= intByte(cache.indexOf(startPosition - mseqLength
					+ 3), 8);
			msn |= intByte(cache.indexOf(startPosition - mseqLength
					+ 4), 0);
		}
		return position;
	}

	/**
	 * 验证系统内容，返回末尾位置
	 * 
	 * @param startPosition
	 * @return -1 没有符合的长度
	 * @throws AOIProtocolException
	 */
	private int isContainsContent(int startPosition)
			throws AOIProtocolException {
		// Content head: tag 0x04 at startPosition, then a big-endian length of at most 4096; the
		// result is startPosition+3+length, e.g. 28+3+10=41.
		if (cache.length() >= startPosition + contentHeadLength) {
			// 验证
			if (cache.indexOf(startPosition + contentHeadLength
					- 3) != 0x04) {
				throw new AOIProtocolException(StatusCode._405);
			}
			// 获得数据长度
			int length;
			length = intByte(cache.indexOf(startPosition + contentHeadLength
					- 2), 8);
			length |= intByte(cache.indexOf(startPosition + contentHeadLength
					- 1), 0);
			if (length < 0 || length > 4096) {
				// 长度过大
				throw new AOIProtocolException(StatusCode._402);
			}
			if (cache.length() >= startPosition + contentHeadLength + length) {
				return startPosition + contentHeadLength + length;
			}
		}
		return -1;
	}

	/**
	 * Builds the version text from the first two version bytes, e.g. bytes 1 and 0 give AOP/1.0;
	 * the third version byte is not read.
	 */
	private String getVersion(byte[] msg) {
		StringBuilder stb = new StringBuilder();
		stb.append("AOP/").append(msg[0]).append(".").append(msg[1]);
		return stb.toString();

	}

	/**
	 * 获取当前消息的类型
	 */
	public int getType(byte[] msg) {
		// Index 3 is the type byte; it is sign-extended, so a value of 0x80 or more comes out
		// negative.
		return msg[versionLength];
	}

	/**
	 * Recomputes the offset just past the MSEQ field from the message's own length bytes, then
	 * reads the 4-byte big-endian serial behind the 0x02 tag. For type 0x01 with user length 15:
	 * 8+15+5=28, so the serial is in bytes 24 to 27. A type outside the three groups returns -1,
	 * which decoding rejects.
	 */
	private int getMessageSerial(byte[] msg, int msgtype) {
		int mserial = 0;
		if (msgtype == 0x01) {
			int valueLenthPosion = versionLength + commandTypeLength + userHeadLength;
			int valueLength = (intByte(msg[valueLenthPosion - 2], 8) | intByte(
					msg[valueLenthPosion - 1], 0));
			mserial = valueLenthPosion + valueLength + mseqLength;
		} else if (msgtype == 0x03 || msgtype == 0x05 || msgtype == 0x07
				|| msgtype == 0x09 || msgtype == 0x0b || msgtype == 0x0d) {
			mserial = versionLength + commandTypeLength + mseqLength;
		} else if (msgtype == 0x02 || msgtype == 0x04 || msgtype == 0x06
				|| msgtype == 0x08 || msgtype == 0x0a || msgtype == 0x0c || msgtype==0x0e) {
			int valueLenthPosion = versionLength + commandTypeLength + resultHeadLength;
			int valueLength = (intByte(msg[valueLenthPosion - 2], 8) | intByte(
					msg[valueLenthPosion - 1], 0));
			mserial = valueLenthPosion + valueLength + mseqLength;
		}
		if (mserial != 0) {
			return (intByte(msg[mserial - mseqLength + 1], 24)
					| intByte(msg[mserial - mseqLength + 2], 16)
					| intByte(msg[mserial - mseqLength + 3], 8) | intByte(
					msg[mserial - mseqLength + 4], 0));
		}
		return -1;
	}

	/**
	 * Only for type 0x01, copies the user value (offset 8, length from bytes 6 and 7) into a
	 * String with the platform default charset; other types give null.
	 */
	public String getImsi(byte[] msg, int msgtype) {

		if (msgtype == 0x01) {
			int imsiHeadPositon = versionLength + commandTypeLength
					+ userHeadLength;
			int imsiLength = (intByte(msg[imsiHeadPositon - 2], 8) | intByte(
					msg[imsiHeadPositon - 1], 0));
			byte[] value = new byte[imsiLength];
			for (int i = 0; i < imsiLength; i++) {
				value[i] = msg[imsiHeadPositon + i];
			}
			return new String(value);
		}
		return null;
	}

	/**
	 * Index 5 is the second byte of the user head, the 0x00/0x01 flag that isContainsUser
	 * validated.
	 */
	private byte getUserSubType(byte[] msg) {
		int position = versionLength + commandTypeLength + 1;
		return msg[position];
	}

	/**
	 * 取出结果,只对带结果字段的消息类型执行.
	 * 
	 * @param msg
	 * @return
	 */
	private StatusCode getResult(byte[] msg, int msgtype) {
		// For result-bearing types the value starts at offset 7, with its length in bytes 5 and 6.
		// The text before the first space is parsed as an integer, e.g. "200 OK" gives 200, and
		// mapped with StatusCode.fromValue. A zero length or another type gives null, and a
		// non-numeric first token makes Integer.parseInt throw NumberFormatException.
		int resultHeadPosition = 0;
		int resultLenght = 0;
		if (msgtype == 0x02 || msgtype == 0x04 || msgtype == 0x06
				|| msgtype == 0x08 || msgtype == 0x0a || msgtype == 0x0c || msgtype==0x0e) {
			resultHeadPosition = versionLength + commandTypeLength + resultHeadLength;
			resultLenght = intByte(msg[resultHeadPosition - 2], 8);
			resultLenght |= intByte(msg[resultHeadPosition - 1], 0);
		}
		if (resultLenght != 0) {
			byte[] value = new byte[resultLenght];
			for (int i = 0; i < resultLenght; i++) {
				value[i] = msg[resultHeadPosition + i];
			}
			String resultString = new String(value);
			return StatusCode.fromValue(Integer.parseInt(resultString.split(" ")[0]));

		}
		return null;
	}

	/**
	 * Locates the body by skipping the fields before the content head, then copies length bytes
	 * from just past that head. A zero length or a type without a branch gives an empty array, not
	 * null. For types 0x05, 0x07, 0x0b and 0x0d the head is at offset 9 and the body starts at 12.
	 */
	public byte[] getContent(byte[] msg, int msgtype) {
		int contentPosition = 0;
		// 内容长度
		int contentLength = 0;
		if (msgtype == 0x01) {
			int valueLenthPosion = versionLength + commandTypeLength + userHeadLength;
			int valueLength = (intByte(msg[valueLenthPosion - 2], 8) | intByte(
					msg[valueLenthPosion - 1], 0));
			int position = valueLenthPosion + valueLength + mseqLength;
			contentPosition = position+contentHeadLength;

			contentLength = intByte(msg[contentPosition - 2], 8);
			contentLength |= intByte(msg[contentPosition - 1], 0);
		} else if (msgtype == 0x02 || msgtype == 0x06 || msgtype == 0x08) {
			int valueLenthPosion = versionLength + commandTypeLength + resultHeadLength;
			int valueLength = (intByte(msg[valueLenthPosion - 2], 8) | intByte(
					msg[valueLenthPosion - 1], 0));
			int position = valueLenthPosion + valueLength + mseqLength;
			contentPosition = position+contentHeadLength;

			contentLength = intByte(msg[contentPosition - 2], 8);
			contentLength |= intByte(msg[contentPosition - 1], 0);
		} else if (msgtype == 0x05 || msgtype == 0x07 || msgtype == 0x0b
				|| msgtype == 0x0d) {
			int position = versionLength + commandTypeLength + mseqLength;
			contentPosition = position+contentHeadLength;

			contentLength = intByte(msg[contentPosition - 2], 8);
			contentLength |= intByte(msg[contentPosition - 1], 0);
		}
		byte[] ret;
		if (contentLength > 0) {
			ret = new byte[contentLength];
			System.arraycopy(msg, contentPosition, ret, 0, contentLength);
		} else {
			ret = new byte[0];
		}
		return ret;
	}

	/**
	 * 将二进制消息转为纯文本AOP消息.
	 * 
	 * @param msg
	 * @param encryptKey
	 * @return
	 * @throws AOIProtocolException
	 */
	public byte[] decoding(byte[] msg, byte[] encryptKey)
			throws AOIProtocolException {
		// msg must be one whole message as returned by getMessage, because the getters index it
		// from its own length bytes without further bounds checks.
		int msgtype = getType(msg);
		int msgSerial = getMessageSerial(msg, msgtype);
		// A serial of -1 means the type belongs to none of the known groups; it is reported as
		// status 401.
		if (msgSerial == -1) {
			throw new AOIProtocolException(StatusCode._401);
		}
		// Types carrying a body are rebuilt as text. Every type that reaches the else branch has a
		// case below, since unknown types already failed the serial step, so messageObj is set
		// before setMSEQ.
		if (msgtype == 0x01 || msgtype == 0x02|| msgtype == 0x05
				|| msgtype == 0x07 || msgtype == 0x0b || msgtype == 0x0d) {
			byte[] content = getContent(msg, msgtype);
			return addHead2Content(msg, content, encryptKey, msgtype,
					msgSerial);
		} else {
			IAoiMessage messageObj = null;
			if (msgtype == 0x03) {
				messageObj = new ACT();
			} else if (msgtype == 0x04) {
				messageObj = new RSP();
				((RSP) messageObj).setFromMethod(AoiMethod.ACT);
				StatusCode statusCode = getResult(msg, msgtype);
				((RSP) messageObj).setStatusCode(statusCode);
			} else if (msgtype == 0x06) {
				messageObj = new RSP();
				((RSP) messageObj).setFromMethod(AoiMethod.NOTI);
				StatusCode statusCode = getResult(msg, msgtype);
				((RSP) messageObj).setStatusCode(statusCode);
			} else if (msgtype == 0x08) {
				messageObj = new RSP();
				((RSP) messageObj).setFromMethod(AoiMethod.POST);
				StatusCode statusCode = getResult(msg, msgtype);
				((RSP) messageObj).setStatusCode(statusCode);
			} else if (msgtype == 0x09) {
				messageObj = new BYE();
			} else if (msgtype == 0x0a) {
				messageObj = new RSP();
				((RSP) messageObj).setFromMethod(AoiMethod.BYE);
				StatusCode statusCode = getResult(msg, msgtype);
				((RSP) messageObj).setStatusCode(statusCode);
			} else if (msgtype == 0x0c) {
				messageObj = new RSP();
				((RSP) messageObj).setFromMethod(AoiMethod.PSTA);
				StatusCode statusCode = getResult(msg, msgtype);
				((RSP) messageObj).setStatusCode(statusCode);
			} else if (msgtype == 0x0e) {
				messageObj = new RSP();
				((RSP) messageObj).setFromMethod(AoiMethod.LOG);
				StatusCode statusCode = getResult(msg, msgtype);
				((RSP) messageObj).setStatusCode(statusCode);
			}
			messageObj.setMSEQ(msgSerial);
			return messageObj.toBytes();
		}
	}

	private byte[] addHead2Content(byte[] msg, byte[] content, byte[] encryptKey,
			int msgtype, int msgSerial) throws AOIProtocolException {
		// Decryption happens only when there is a body and a key is given; any exception from it
		// becomes status 195.
		if (content.length > 0) {
			if (encryptKey != null) {
				// 解密
				try {
					content = DesCipher.decrypt(content, encryptKey);
					new StringBuilder("DecryptBinaryToText: \n").append(new String(content));
					MarkerHolder.preload();
				} catch (Exception e) {
					throw new AOIProtocolException(StatusCode._195);
				}
			}
		} else {
			// 空内容补一个回车换行
			content = "\r\n".getBytes();
		}
		StringBuilder stb = new StringBuilder();

		String ver = getVersion(msg);
		// 第一行
		if (msgtype == 0x01) {
			// The REG start line is written directly with the version from getVersion; the other
			// request types use appendRequestLine, which is given no version here.
			stb.append(AoiMethod.REG.toString()).append(" ").append(ver).append("\r\n");
			// USER
			byte stype = getUserSubType(msg);
			AoiMessageWriter.appendHeader(stb, "ID", "LID="+getImsi(msg, msgtype));
			// Subtype 0x00 maps to TYPE=1 and any other value maps to TYPE=0.
			AoiMessageWriter.appendHeader(stb, "TYPE", stype==0x00?"TYPE=1":"TYPE=0");
		} else if (msgtype == 0x02) {
			AoiMessageWriter.appendResponseLine(stb, AoiMethod.REG, getResult(msg, msgtype));
		} else if (msgtype == 0x05) {
			AoiMessageWriter.appendRequestLine(stb, AoiMethod.NOTI);
			AoiMessageWriter.appendHeader(stb, "TRANSMOD", "0");
			// Content-Length counts only the decrypted bytes after the first blank line inside the
			// content, as computed by getContentLength.
			AoiMessageWriter.appendIntHeader(stb, "Content-Length", getContentLength(content));
			// DST is always the fixed LID value defaultDst.
			ClientNumber dstnum = new ClientNumber(ClientNumber.ClientNumberType.LID, "defaultDst");
			AoiMessageWriter.appendHeader(stb, "DST", dstnum.toString());
		} else if (msgtype == 0x07) {
			AoiMessageWriter.appendRequestLine(stb, AoiMethod.POST);
			AoiMessageWriter.appendIntHeader(stb, "Content-Length", getContentLength(content));
		} else if (msgtype == 0x0b) {
			AoiMessageWriter.appendRequestLine(stb, AoiMethod.PSTA);
		} else if (msgtype == 0x0d) {
			AoiMessageWriter.appendRequestLine(stb, AoiMethod.LOG);
		} else if (msgtype == 0x06) {
			AoiMessageWriter.appendResponseLine(stb, AoiMethod.NOTI, getResult(msg, msgtype));
		} else if (msgtype == 0x08) {
			AoiMessageWriter.appendResponseLine(stb, AoiMethod.POST, getResult(msg, msgtype));
		}

		// The serial is written in hexadecimal, e.g. 255 becomes ff before padToEightDigits widens
		// it; this header is added for every type, after the type-specific ones.
		AoiMessageWriter.appendHeader(stb, "MSEQ", AoiMessageWriter.padToEightDigits(Integer.toHexString(msgSerial)));

		// The body is appended right after the generated headers, so any header lines and blank
		// line it holds continue the same text block; getBytes uses the platform default charset.
		byte[] head = stb.toString().getBytes();
		byte[] fullMsg = new byte[head.length + content.length];
		System.arraycopy(head, 0, fullMsg, 0, head.length);
		System.arraycopy(content, 0, fullMsg, head.length,
				content.length);
		return fullMsg;
	}

	/**
	 * 获得消息体的长度,内容字节数组必须是正确的，否则不能正常工作.
	 * 
	 * @param msg
	 * @return
	 */
	public int getContentLength(byte[] msg) {
		// Scans for the first blank line, either LF LF or CRLF CRLF, and returns the number of
		// bytes after it; if none is found, contentStart stays 0 and the whole array counts.
		// Example: "A: b\r\n\r\nhello" is 13 bytes, and the CRLF CRLF at index 4 gives start 8 and
		// a result of 5.
		int contentStart = 0;
		int length = msg.length;
		for (int i = 0; i < length; i++) {
			// 检查成功
			if (msg[i] == '\n'
					&& (i + 1 <= length - 1 && msg[i + 1] == '\n')) {
				// 数据偏移量
				contentStart = i + 2;
				break;
			}
			// 检查成功
			if (msg[i] == '\r'
					&& (i + 3 <= length - 1 && msg[i + 1] == '\n'
							&& msg[i + 2] == '\r' && msg[i + 3] == '\n')) {
				// 数据偏移量
				contentStart = i + 4;
				break;
			}
		}
		return length - contentStart;
	}

	/**
	 * Masks the byte to 0..255 before shifting so that sign extension cannot set high bits, e.g.
	 * (byte)0x80 shifted by 8 gives 32768; callers OR these pieces together into big-endian
	 * values.
	 */
	private int intByte(byte b, int moveBit) {
		return (b & 0xff) << moveBit;
	}
	
	
}
