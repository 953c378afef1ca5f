/*
 * Growable byte buffer used by ByteBufferedMessageParser. The field length counts the bytes in
 * use, and cache is the backing array, which can be larger. Bytes are appended at the end and
 * removed from the front with delete. The field last records where the parser's header scan should
 * resume.
 */
package com.synolor.gegw.aoi.parser;

import java.util.Arrays;

public class ByteCache
{
  public static final int Default_Init_Length = 1024;
  int length = 0;
  int last = 0;
  byte[] cache;

  public ByteCache(int initSize)
  {
    this.cache = new byte[initSize];
  }

  public ByteCache() {
    this(1024);
  }

  /**
   * Returns the byte at position i. The bounds check uses the used length, not the array capacity.
   */
  public byte indexOf(int i) {
    if ((i < 0) || (i >= this.length)) {
      throw new ArrayIndexOutOfBoundsException();
    }
    return this.cache[i];
  }

  public void append(byte[] data)
  {
    // Capacity doubles until the data fits. Example: capacity 1024 with 1000 used and 100 appended
    // grows to 2048.
    if (this.length + data.length > this.cache.length) {
      int length = this.cache.length;
      while (length < this.length + data.length) {
        length <<= 1;
      }
      byte[] arrayOfByte = new byte[length];
      System.arraycopy(this.cache, 0, arrayOfByte, 0, this.length);
      this.cache = arrayOfByte;
    }
    System.arraycopy(data, 0, this.cache, this.length, data.length);
    this.length += data.length;
  }

  public void append(byte data)
  {
    if (this.length + 1 > this.cache.length) {
      int length = this.cache.length;
      while (length < this.length + 1) {
        length <<= 1;
      }
      byte[] arrayOfByte = new byte[length];
      System.arraycopy(this.cache, 0, arrayOfByte, 0, this.length);
      this.cache = arrayOfByte;
    }
    this.cache[(this.length++)] = data;
  }

  public int length()
  {
    return this.length;
  }

  /**
   * Removes the range start (inclusive) to end (exclusive) and returns those bytes. The tail is
   * moved left and the freed slots are zeroed. Example: with 10 used, delete(0,4) returns 4 bytes,
   * leaves 6, and zeroes slots 6 to 9.
   */
  public byte[] delete(int start, int end) {
    if ((start < 0) || (end < start) || (end > this.length)) {
      throw new ArrayIndexOutOfBoundsException();
    }
    int length = end - start;
    byte[] deleted = new byte[length];

    System.arraycopy(this.cache, start, deleted, 0, length);
    System.arraycopy(this.cache, end, this.cache, start, this.length - end);
    this.length -= length;
    Arrays.fill(this.cache, this.length, this.length + length, (byte) 0);

    return deleted;
  }

  public byte[] getBytes() {
    byte[] clone = new byte[this.length];
    System.arraycopy(this.cache, 0, clone, 0, this.length);
    return clone;
  }
}
