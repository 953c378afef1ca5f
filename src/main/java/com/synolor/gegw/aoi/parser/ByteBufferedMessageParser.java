/*
 * Builds messages incrementally from bytes that arrive in pieces. Callers append bytes into a
 * ByteCache and then call getMessage, which returns null until a whole message is buffered.
 * getHeader looks for a header ending in either of two terminators and hands the header bytes,
 * including the terminator, to HeaderParser. For NOTI, POST and LOG, getMessage then waits for the
 * declared body length. While it waits, the parsed header is parked in the message field, so the
 * next call resumes with the body rather than parsing the header again.
 */
package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.NotiPostBase;

public class ByteBufferedMessageParser extends AbstractMessageParser {
  static byte TAB;
  static byte endline;
  ByteCache cache = new ByteCache();
  private IAoiMessage message;

  public void appendBytes(byte[] data)
  {
    this.cache.append(data);
  }

  /**
   * Copies the slice so the caller may reuse its buffer after the call returns.
   */
  public void appendBytes(byte[] buffer, int offset, int length) {
    byte[] bs = new byte[length];
    System.arraycopy(buffer, offset, bs, 0, length);
    this.cache.append(bs);
  }

  @Override
  public IAoiMessage getMessage()
    throws AOIMessageException, AOIProtocolException
  {
    IAoiMessage msg;
    // A header parked by an earlier call is taken back and the field is cleared, so it is handed
    // out only once.
    if (this.message == null) {
      msg = getHeader();
      if (msg == null)
        return null;
    }
    else
    {
      msg = this.message;
      this.message = null;
    }
    int contentLength = 0;
    if ((msg.getType() == AoiMethod.NOTI) || (msg.getType() == AoiMethod.POST) || (msg.getType() == AoiMethod.LOG))
    {
      if ((msg.getType() == AoiMethod.NOTI) || (msg.getType() == AoiMethod.POST))
        contentLength = ((NotiPostBase)msg).getContentLength();
      else {
        contentLength = ((LOG)msg).getContentLength();
      }
      if (contentLength > 0) {
        // If the body is incomplete, the header is parked and null is returned; later appends
        // followed by another getMessage call finish the message.
        if (this.cache.length() < contentLength)
        {
          this.message = msg;
          return null;
        }

        if ((msg.getType() == AoiMethod.NOTI) || (msg.getType() == AoiMethod.POST))
          ((NotiPostBase)msg).setContent(this.cache.delete(0, contentLength));
        else {
          ((LOG)msg).setContent(this.cache.delete(0, contentLength));
        }
        // Drops a single endline or a TAB-endline pair that follows the body, so the next header
        // scan starts at the next message. Both checks can apply in turn.
        if ((this.cache.length > 0) && (this.cache.cache[0] == endline))
          this.cache.delete(0, 1);
        if ((this.cache.length >= 2) && (this.cache.cache[0] == TAB) && (this.cache.cache[1] == endline))
        {
          this.cache.delete(0, 2);
        }
      }
    }

    // A validation failure is rethrown with the message attached, so callers can see which message
    // was rejected.
    try
    {
      msg.validate();
      return msg;
    } catch (AOIProtocolException e) {
      e.printStackTrace();
      throw new AOIMessageException(msg, e.getStatusCode());
    }
  }

  private IAoiMessage getHeader()
    throws AOIMessageException, AOIProtocolException
  {
    // Resumes the scan three bytes before where the last failed scan stopped, because the
    // four-byte terminator can be split across appends. Example: a failed scan over 10 bytes sets
    // last to 9, so the next scan starts at 6 and still matches TAB endline TAB at 7..9 followed
    // by a new endline at 10.
    int nIndex = this.cache.last < 3 ? 0 : this.cache.last - 3;
    int count = this.cache.length;
    int isWindows = 0;
    boolean found = false;
    while (nIndex < count) {
      if ((this.cache.cache[nIndex] == endline) && (nIndex + 1 <= count - 1) && (this.cache.cache[(nIndex + 1)] == endline))
      {
        nIndex += 2;
        found = true;
        break;
      }
      if ((this.cache.cache[nIndex] == TAB) && (nIndex + 3 <= count - 1) && (this.cache.cache[(nIndex + 1)] == endline) && (this.cache.cache[(nIndex + 2)] == TAB) && (this.cache.cache[(nIndex + 3)] == endline))
      {
        nIndex += 4;
        isWindows = 1;
        found = true;
        break;
      }
      nIndex++;
    }
    // no blank line terminating the header yet
    if (!found)
      nIndex = -1;

    // A match always leaves nIndex at 2 or more, and no match sets it to -1, so this branch runs
    // only on a match. The header is removed from the cache and the resume point is reset.
    if (nIndex > 0) {
      byte[] bytes = this.cache.delete(0, nIndex);
      this.cache.last = 0;
      return HeaderParser.parseHeader(isWindows != 0 ? processWindows(bytes) : bytes);
    }
    // No terminator was found, so the next scan resumes near the current end.
    if (this.cache.getBytes().length > 0)
      this.cache.last = (this.cache.getBytes().length - 1);
    return null;
  }

  /**
   * Compacts the array in place by replacing each TAB-endline pair with the endline alone, then
   * returns a trimmed copy. The input array is overwritten. Example: a, TAB, endline, b becomes a,
   * endline, b.
   */
  public static byte[] processWindows(byte[] data) {
    int length = data.length;
    int itor = 0;

    for (int i = 0; i < length; i++)
      if ((data[i] == TAB) && (i + 1 <= length - 1) && (data[(i + 1)] == endline)) {
        data[itor] = data[++i];
        itor++;
      }
      else {
        data[itor] = data[i];
        itor++;
      }
    byte[] validedData = new byte[itor];
    System.arraycopy(data, 0, validedData, 0, itor);
    return validedData;
  }

  /**
   * Discards the buffered bytes and any parked header.
   */
  public void clear() {
    this.cache.delete(0, this.cache.length);
    this.message = null;
  }

  static
  {
    TAB = 13;
    endline = 10;
  }
}
