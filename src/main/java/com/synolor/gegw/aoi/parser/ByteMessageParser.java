/*
 * Parses one complete message held in a single array, with no buffering. It finds the header
 * terminator, parses the header bytes, including the terminator, with HeaderParser, and attaches
 * the body bytes that follow for NOTI, POST or LOG. Any other type ignores bytes after the header.
 */
package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.NotiPostBase;
import com.synolor.gegw.aoi.protocol.StatusCode;

public class ByteMessageParser
{
  private static final byte TAB = 13;
  private static final byte endline = 10;

  public static IAoiMessage parseMessage(byte[] msg)
    throws AOIMessageException, AOIProtocolException
  {
    int start = 0;
    int nIndex = 0;
    int count = msg.length;
    int isWindows = 0;
    while (nIndex < count) {
      if ((msg[nIndex] == endline) && (nIndex + 1 <= count - 1) && (msg[(nIndex + 1)] == endline))
      {
        start = nIndex + 2;
        break;
      }
      if ((msg[nIndex] == TAB) && (nIndex + 3 <= count - 1) && (msg[(nIndex + 1)] == endline) && (msg[(nIndex + 2)] == TAB) && (msg[(nIndex + 3)] == endline))
      {
        start = nIndex + 4;
        isWindows = 1;
        break;
      }
      nIndex++;
    }
    // A match always sets start to at least 2, so zero means no terminator was found and the frame
    // is rejected with status 402.
    if (start == 0) {
      throw new AOIProtocolException(StatusCode._402);
    }

    byte[] bytes = new byte[start];
    System.arraycopy(msg, 0, bytes, 0, start);

    IAoiMessage message = HeaderParser.parseHeader(isWindows != 0 ? ByteBufferedMessageParser.processWindows(bytes) : bytes);
    if ((message.getType() == AoiMethod.NOTI) || (message.getType() == AoiMethod.POST)) {
      NotiPostBase notipost = (NotiPostBase)message;
      // Copies exactly the declared Content-Length bytes after the header. If the array is shorter
      // than that, arraycopy throws IndexOutOfBoundsException.
      bytes = new byte[notipost.getContentLength()];
      System.arraycopy(msg, start, bytes, 0, bytes.length);
      notipost.setContent(bytes);
    } else if (message.getType() == AoiMethod.LOG) {
      // A LOG takes every remaining byte as its body, whatever length it declares.
      byte[] logcontent = new byte[msg.length - start];
      System.arraycopy(msg, start, logcontent, 0, logcontent.length);
      ((LOG)message).setContent(logcontent);
    }
    return message;
  }
}
