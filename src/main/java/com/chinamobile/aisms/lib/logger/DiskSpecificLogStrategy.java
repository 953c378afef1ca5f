/*
 * Appends log text to a file on disk from a background looper. log() packs each message into a
 * Message, with the priority as what and the text as obj, and posts it to the handler it was
 * given. WriteHandler opens the file in append mode, writes the text and closes it, once per
 * message.
 */
package com.chinamobile.aisms.lib.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DiskSpecificLogStrategy implements LogStrategy {

  private final Handler handler;

  public DiskSpecificLogStrategy(Handler handler) {
    this.handler = handler;
  }

  public void log(int priority, String tag, String message)
  {
    // The tag is dropped and only the text reaches the file. The call returns as soon as the
    // message is queued, before any write happens.
    this.handler.sendMessage(this.handler.obtainMessage(priority, message));
  }

  static class WriteHandler extends Handler
  {

	  private final String folder;
	  private final String fileSuffix;

	  WriteHandler(Looper looper, String folder, String fileSuffix)
    {
      super(looper);
      this.folder = folder;
      this.fileSuffix = fileSuffix;
    }

    public void handleMessage(Message msg)
    {
      // The obj is always a String here, because log() is the only code shown that posts to this
      // handler.
      String str = (String)msg.obj;
      // The file is worked out again for every message, so a deleted folder is created again on
      // the next write.
      File files = getLogFile(this.folder, "logs", this.fileSuffix);
      FileWriter fileWriter = null;
      try {
        fileWriter = new FileWriter(files, true);
        writeLog(fileWriter, str);
        fileWriter.flush();
        fileWriter.close();
      }
      catch (IOException e) {
        if (fileWriter != null)
          try {
            fileWriter.flush();
            fileWriter.close();
          }
          catch (IOException ignored)
          {
          }
      }
    }

    private void writeLog(FileWriter fileWriter, String content)
            throws IOException
    {
      fileWriter.append(content);
    }

    private File getLogFile(String folderName, String fileName, String suffix)
    {
      File file = new File(folderName);
      if (!file.exists()) {
        file.mkdirs();
      }
      // With suffix "txt" this always gives "logs_0.txt", so every message is appended to that one
      // file.
      fileName = String.format("%s_%s." + suffix, new Object[] { fileName, Integer.valueOf(0) });
      return new File(file, fileName);
    }

  }

}
