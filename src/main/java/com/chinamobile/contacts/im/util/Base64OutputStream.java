package com.chinamobile.contacts.im.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64-encodes bytes written to it. Every 3 input bytes become 4 output characters, and a CRLF
 * is inserted once a line has reached linelength characters.
 */
public class Base64OutputStream extends OutputStream {

  private OutputStream outputStream = null;

  private int buffer = 0;

  private int bytecounter = 0;

  private int linecounter = 0;

  private int linelength = 0;

  public Base64OutputStream(OutputStream outputStream) {
    // The default line length is 76 characters, which is 19 groups of 4.
    this(outputStream, 76);
  }

  public Base64OutputStream(OutputStream outputStream, int linelength) {
    this.outputStream = outputStream;
    this.linelength = linelength;
  }

  @Override
  public void close() throws IOException {
    // Flushing a partial group here emits its padding, so a stream that is never closed drops its
    // last 1 or 2 bytes.
    this.commit();
    outputStream.close();
  }

  /**
   * Emits the buffered group of 1 to 3 bytes, and does nothing when the buffer is empty.
   */
  protected void commit() throws IOException {
    if (bytecounter > 0) {
      // The line break is written before the next group rather than after a full line, so the
      // output never ends with CRLF. A linelength of 0 or less disables line breaks.
      if (linelength > 0 && linecounter == linelength) {
        outputStream.write("\r\n".getBytes());
        linecounter = 0;
      }
      
      // This produces a 4-byte chunk of base64 output
      char x0 = Shared.chars.charAt((this.buffer << 8) >>> 26);
      // The 24-bit buffer sits in the low bits of an int. Shifting it left by 14 and then
      // unsigned-right by 26 takes bits 17..12.
      char x1 = Shared.chars.charAt((this.buffer << 14) >>> 26);
      // With 1 byte buffered, two padding characters result. For example, the single byte 'M'
      // encodes as "TQ==".
      char x2 = bytecounter < 2 ? Shared.pad : Shared.chars.charAt((this.buffer << 20) >>> 26);
      char x3 = bytecounter < 3 ? Shared.pad : Shared.chars.charAt((this.buffer << 26) >>> 26);

      // Write the bytes to the stream
      outputStream.write(x0);
      outputStream.write(x1);
      outputStream.write(x2);
      outputStream.write(x3);

      // Increase the line counter
      linecounter += 4;

      // Reset the buffer and the byte counter
      bytecounter = 0;
      buffer = 0;
    }
  }

  @Override
  public void write(int i) throws IOException {
    // Splice this byte into the buffer.
    buffer = (i & 0xff) << (16 - (this.bytecounter * 8)) | buffer;
    bytecounter += 1;

    // If the buffer is full then let's write it to the stream.
    if (this.bytecounter == 3) {
      this.commit();
    }
  }

}
