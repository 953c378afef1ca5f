/*
 * Callback that writes its content to a given output stream and passes IOException to the caller.
 */
package com.chinamobile.icloud.im.sync.output.stream;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamWriter {
  void write(OutputStream out) throws IOException;
}
