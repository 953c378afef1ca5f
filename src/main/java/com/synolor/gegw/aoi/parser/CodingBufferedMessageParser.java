/*
 * Encodes a message object into a compact tagged binary frame. The String-user coding first calls
 * EncryptTextToBinary, which rebuilds the message's header lines, plus the body for NOTI, POST and
 * LOG, as text. When content is non-null, that text and the content go to DesCipher.encrypt, and
 * the result becomes the frame's content. The byte-array coding writes version bytes and a type
 * code. Depending on the code, it then writes tagged fields: 1 is the user, 2 the sequence number,
 * 3 the result text and 4 the content. coding(byte[],...) first parses a raw text message with
 * ByteMessageParser.
 */
package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.marker.MarkerHolder;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.NOTI;
import com.synolor.gegw.aoi.protocol.NotiPostBase;
import com.synolor.gegw.aoi.protocol.POST;
import com.synolor.gegw.aoi.protocol.PSTA;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;
import com.synolor.gegw.aoi.protocol.UserType;
import com.synolor.gegw.aoi.util.AoiMessageWriter;
import com.synolor.gegw.aoi.util.DateFormatUtil;
import com.synolor.gegw.aoi.util.DesCipher;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class CodingBufferedMessageParser
{
  /**
   * The frame layout depends on the type code from getType. Odd codes are requests and the next
   * even code is the matching response. Codes 15 to 20 match no branch, so those frames hold only
   * the version and type.
   */
  public static byte[] coding(IAoiMessage msg, byte[] content, byte[] user)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream(128);
    addVersion(out, msg);
    int nIndex = addType(out, msg);
    if (nIndex == 1) {
      addUser(out, user, ((REG)msg).getUserType());
      addMSEQ(out, msg);
      addContent(out, content);
    } else
    {
      if (nIndex == 2) {
        addResult(out, msg);
        addMSEQ(out, msg);
        // A REG response carries content only with status 200; any other status writes tag 4 with
        // length zero.
        if (((RSP)msg).getStatusCode() == StatusCode._200)
          addContent(out, content);
        else {
          addContent(out, new byte[0]);
        }
      }
      else if ((nIndex == 3) || (nIndex == 9))
      {
        addMSEQ(out, msg);
      } else if ((nIndex == 4) || (nIndex == 10) || (nIndex == 12) || (nIndex == 14))
      {
        addResult(out, msg);
        addMSEQ(out, msg);
      } else if ((nIndex == 6) || (nIndex == 8))
      {
        addResult(out, msg);
        addMSEQ(out, msg);
      } else if ((nIndex == 5) || (nIndex == 7) || (nIndex == 11) || (nIndex == 13))
      {
        // NOTI, POST, PSTA and LOG requests carry the sequence number and then the content.
        // addContent writes nothing when content is null, which happens when EncryptTextToBinary
        // built no text.
        addMSEQ(out, msg);
        addContent(out, content);
      } else if ((nIndex == 99) || (nIndex == 100))
      {
        addResult(out, msg);
        addMSEQ(out, msg);
      }
    }

    return out.toByteArray();
  }

  public static byte[] coding(IAoiMessage msg, byte[] content, String user) {
    content = EncryptTextToBinary(msg, content);
    // Keeps only the text after the first '=' when it appears past position 0. Example: "ID=abc"
    // becomes "abc", while "=abc" stays unchanged. The bytes use the platform default charset.
    if (user.indexOf("=") > 0)
      user = user.substring(user.indexOf("=") + 1);
    return coding(msg, content, user.getBytes());
  }

  public static byte[] coding(byte[] msg, byte[] content, String user)
    throws AOIMessageException, AOIProtocolException
  {
    IAoiMessage message = ByteMessageParser.parseMessage(msg);
    return coding(message, content, user);
  }

  /**
   * Writes each dotted number after the '/' as one byte and pads a two-part version with a zero.
   * Example: "X/2.1" gives bytes 2, 1, 0. If there is no '/', indexOf returns -1 and the whole
   * string is parsed.
   */
  private static void addVersion(ByteArrayOutputStream out, IAoiMessage msg) {
    String version = msg.getVersion();
    int nIndex = version.indexOf("/");
    version = version.substring(nIndex + 1);
    String[] versions = version.split("\\.");
    for (int i = 0; i < versions.length; i++)
      out.write((byte)Integer.parseInt(versions[i].trim()));
    if (versions.length == 2)
      out.write(0);
  }

  private static int addType(ByteArrayOutputStream out, IAoiMessage msg)
  {
    int nIndex = getType(msg);
    out.write((byte)nIndex);
    return nIndex;
  }

  /**
   * The user field is tag 1, then a type byte (0 for Mobile, 1 otherwise), a two-byte big-endian
   * length and the user bytes.
   */
  private static void addUser(ByteArrayOutputStream out, byte[] user, UserType userType)
  {
    out.write(1);
    if (userType == UserType.Mobile)
      out.write(0);
    else
      out.write(1);
    addByte2List(out, int2Byte(user.length, 2));

    addByte2List(out, user);
  }

  /**
   * The result field is tag 3, then a two-byte length and the text "<code value> <description>".
   * It casts to RSP, so only response codes may reach it.
   */
  private static void addResult(ByteArrayOutputStream out, IAoiMessage msg) {
    out.write(3);
    byte[] description = (((RSP)msg).getStatusCode().value() + " " + ((RSP)msg).getStatusCode().getDesc()).getBytes();
    addByte2List(out, int2Byte(description.length, 2));

    addByte2List(out, description);
  }

  /**
   * The sequence field is tag 2 with a fixed four-byte big-endian value and no length prefix.
   */
  private static void addMSEQ(ByteArrayOutputStream out, IAoiMessage msg) {
    out.write(2);
    addByte2List(out, int2Byte(msg.getMSEQ(), 4));
  }

  private static void addContent(ByteArrayOutputStream out, byte[] content) {
    if (content != null) {
      out.write(4);
      addByte2List(out, int2Byte(content.length, 2));

      addByte2List(out, content);
    }
  }

  private static int getType(IAoiMessage msg) {
    switch (msg.getType())
    {
    case REG:
      return 1;
    case ACT:
      return 3;
    case NOTI:
      return 5;
    case POST:
      return 7;
    case BYE:
      return 9;
    case PSTA:
      return 11;
    case LOG:
      return 13;
    case ACK:
      return 15;
    case INFO:
      return 17;
    case QSP:
      return 19;
    case UNKNOWN:
      return 99;
    // A response's code is one more than the code of the method it answers. A response to an
    // unlisted method breaks out and gets 99.
    case RSP:
      switch (((RSP)msg).getFromMethod())
      {
      case REG:
        return 2;
      case ACT:
        return 4;
      case NOTI:
        return 6;
      case POST:
        return 8;
      case BYE:
        return 10;
      case PSTA:
        return 12;
      case LOG:
        return 14;
      case ACK:
        return 16;
      case INFO:
        return 18;
      case QSP:
        return 20;
      case UNKNOWN:
        return 100;
      }
      break;
    }

    return 99;
  }

  /**
   * Writes the low bytes of length as value bytes, big-endian; higher bits are dropped. Example:
   * int2Byte(300, 2) gives 0x01, 0x2C, and 70000 with two bytes keeps only 0x11, 0x70.
   */
  private static byte[] int2Byte(int length, int value)
  {
    byte[] buffer = new byte[value];

    for (int nIndex = 0; nIndex < value; nIndex++)
      buffer[nIndex] = ((byte)(length >>> (value - nIndex - 1) * 8));
    return buffer;
  }

  private static void addByte2List(ByteArrayOutputStream out, byte[] value) {
    out.write(value, 0, value.length);
  }

  /**
   * Builds the message's text form: header lines, a closing blank line and, for NOTI, POST and
   * LOG, the body bytes after it. A response to any method other than REG, and any unlisted type,
   * leaves bytes null, so null is returned.
   */
  private static byte[] EncryptTextToBinary(IAoiMessage msg, byte[] content)
  {
    IAoiMessage message = msg;
    byte[] bytes = null;
    if ((message instanceof REG)) {
      REG reg = (REG)message;
      StringBuilder sb = new StringBuilder();
      // The IMSI header is written only for Mobile users, with "IMSI=" in front of the value.
      if ((reg.getUserType() != null) && (reg.getUserType() == UserType.Mobile)) {
        AoiMessageWriter.appendHeader(sb, "IMSI", "IMSI=" + reg.getIMSI());
      }
      if (reg.getMobileKey() != null)
        AoiMessageWriter.appendHeader(sb, "MOBILEKEY", reg.getMobileKey());
      if (reg.getACC() != null)
        AoiMessageWriter.appendHeader(sb, "ACC", reg.getACC());
      if (reg.getAPN() != null)
        AoiMessageWriter.appendHeader(sb, "APN", reg.getAPN());
      if (reg.getACCEPTED() != null)
        AoiMessageWriter.appendHeader(sb, "ACCEPTED", reg.getACCEPTED());
      // -1 marks an absent timestamp, so the header is skipped.
      if (reg.getTIMESTAMP() != -1L)
        AoiMessageWriter.appendHeader(sb, "TIMESTAMP", DateFormatUtil.formatCompact(new Date(reg.getTIMESTAMP())));
      if (reg.getUA() != null)
        AoiMessageWriter.appendHeader(sb, "UA", reg.getUA().toString());

      sb.append("\r\n");
      bytes = sb.toString().getBytes();
    } else if ((message instanceof NOTI)) {
      NOTI noti = (NOTI)message;
      StringBuilder sb = new StringBuilder();
      AoiMessageWriter.appendHeader(sb, "SRC", noti.getSrc().toString());
      AoiMessageWriter.appendHeader(sb, "DstAPPID", noti.getDstAppid());
      String contentEncoding = "identity";
      if (noti.getContentEncoding() == NotiPostBase.ContentEncoding.gzip)
        contentEncoding = "gzip";
      AoiMessageWriter.appendHeader(sb, "Content-Encoding", contentEncoding);
      AoiMessageWriter.appendHeader(sb, "SrcSP", "SPID=" + noti.getSrcSP());
      if (noti.getSpName() != null) {
        AoiMessageWriter.appendHeader(sb, "SPName", "SPName=" + noti.getSpName());
      }
      if (noti.getTiming() != -1) {
        AoiMessageWriter.appendIntHeader(sb, "Timing", noti.getTiming());
      }

      // Content-Length is recalculated from the actual content, so the copy at 597 matches the
      // array size. Unlike POST and LOG, no Content-Length header line is written here.
      if (noti.getContent() != null)
        noti.setContentLength(noti.getContent().length);
      else {
        noti.setContentLength(0);
      }

      if (noti.getClientMsgId() != null) {
        AoiMessageWriter.appendHeader(sb, "ClientMSGID", noti.getClientMsgId());
      }
      if (noti.getPushType() >= 0) {
        AoiMessageWriter.appendIntHeader(sb, "PushType", noti.getPushType());
      }
      if (noti.getPushProperty() != null) {
        AoiMessageWriter.appendHeader(sb, "PushProperty", noti.getPushProperty());
      }
      bytes = sb.append("\r\n").toString().getBytes();
      if (noti.getContentLength() > 0) {
        byte[] b = new byte[bytes.length + noti.getContentLength()];
        System.arraycopy(bytes, 0, b, 0, bytes.length);
        System.arraycopy(noti.getContent(), 0, b, bytes.length, noti.getContentLength());
        bytes = b;
      }
    } else if ((message instanceof PSTA)) {
      PSTA psta = (PSTA)message;
      bytes = AoiMessageWriter.encodeDstBytes(psta);
    } else if ((message instanceof POST)) {
      POST post = (POST)message;
      StringBuilder sb = new StringBuilder();
      AoiMessageWriter.appendHeader(sb, "DST", post.getDst().toString());
      AoiMessageWriter.appendHeader(sb, "DstAPPID", post.getDstAppid());
      if (post.getDstSp() != null) {
        AoiMessageWriter.appendHeader(sb, "DstSP", "SPID=" + post.getDstSp());
      }

      if (post.getContent() != null) {
        post.setContentLength(post.getContent().length);
        AoiMessageWriter.appendIntHeader(sb, "Content-Length", post.getContentLength());
      } else {
        post.setContentLength(0);
      }

      String contentEncoding = "identity";
      if (post.getContentEncoding() == NotiPostBase.ContentEncoding.gzip)
        contentEncoding = "gzip";
      AoiMessageWriter.appendHeader(sb, "Content-Encoding", contentEncoding);
      bytes = sb.append("\r\n").toString().getBytes();
      if (post.getContentLength() > 0) {
        byte[] b = new byte[bytes.length + post.getContentLength()];

        System.arraycopy(bytes, 0, b, 0, bytes.length);
        System.arraycopy(post.getContent(), 0, b, bytes.length, post.getContentLength());
        bytes = b;
      }
    } else if ((message instanceof LOG)) {
      LOG l = (LOG)message;
      StringBuilder sb = new StringBuilder();
      if (l.getContent() != null) {
        l.setContentLength(l.getContent().length);
        AoiMessageWriter.appendIntHeader(sb, "Content-Length", l.getContentLength());
      } else {
        l.setContentLength(0);
      }
      bytes = sb.append("\r\n").toString().getBytes();
      if (l.getContentLength() > 0) {
        // Two extra bytes are reserved at the end. After the content is copied in, they hold the
        // values 13 and 10.
        byte[] b = new byte[bytes.length + l.getContentLength() + 2];
        System.arraycopy(bytes, 0, b, 0, bytes.length);
        b[(b.length - 2)] = 13;
        b[(b.length - 1)] = 10;
        System.arraycopy(l.getContent(), 0, b, bytes.length, l.getContentLength());
        bytes = b;
      }
    } else if ((message instanceof RSP)) {
      RSP rsp = (RSP)message;
      switch (rsp.getFromMethod()) {
      case REG:
        StringBuilder sb = new StringBuilder();
        if (rsp.getToken() != null)
          AoiMessageWriter.appendHeader(sb, "TOKEN", rsp.getToken());
        if (rsp.getVerUrl() != null)
          AoiMessageWriter.appendHeader(sb, "VERURL", rsp.getVerUrl());
        if (rsp.getAoi() != null)
          AoiMessageWriter.appendHeader(sb, "AOI", rsp.getAoi());
        if (rsp.getMsgId() != null)
          AoiMessageWriter.appendHeader(sb, "MSGID", rsp.getMsgId());
        if (rsp.getStatus() != -1)
          AoiMessageWriter.appendIntHeader(sb, "Status", rsp.getStatus());
        if (rsp.getNumber() != null)
          AoiMessageWriter.appendHeader(sb, "NUMBER", rsp.getNumber());
        if (rsp.getPass() != null)
          AoiMessageWriter.appendHeader(sb, "PASS", rsp.getPass());
        if (rsp.getHb() > 0)
          AoiMessageWriter.appendIntHeader(sb, "HB", rsp.getHb());
        if (rsp.getCnf() != null)
          AoiMessageWriter.appendHeader(sb, "CNF", rsp.getCnf());
        sb.append("\r\n");
        bytes = sb.toString().getBytes();
        break;
      default:
        break;
      }
    }

    if (bytes != null)
    {
      if (bytes.length > 0) {
        StringBuilder lbSb = new StringBuilder();
        lbSb.append("EncryptTextToBinary: \n").append(new String(bytes));
        MarkerHolder.preload();
      }

      // Without content the plain text is returned unencrypted, and coding then sends it as the
      // content field.
      if (content != null)
        return DesCipher.encrypt(bytes, content);
    }

    return bytes;
  }
}
