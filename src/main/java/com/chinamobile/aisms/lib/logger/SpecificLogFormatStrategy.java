/*
 * Filters formatted log lines and passes only some of them on to a LogStrategy. Instances come
 * only from Builder. build() creates a disk-backed DiskSpecificLogStrategy on a new HandlerThread
 * when no strategy was set.
 */
package com.chinamobile.aisms.lib.logger;

import android.os.Environment;
import android.os.HandlerThread;

import java.io.File;

public class SpecificLogFormatStrategy implements FormatStrategy
{

  private final String tag;
  private final LogStrategy logStrategy;

  private SpecificLogFormatStrategy(Builder builder) {
    this.logStrategy = builder.logStrategy;
    this.tag = builder.tag;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public void log(int priority, String tag, String message)
  {

      // only "hook" lines are written, without the leading box-drawing border
      if (message.startsWith("\u2502 hook")) {
          // Only the first border-and-space prefix is removed, and a newline is added so each
          // accepted line ends up on its own line in the file.
          this.logStrategy.log(priority, tag, message.replaceFirst("\u2502 ", "") + "\n");
      }
  }

  public static final class Builder
  {
	  private static final int MAX_BYTES = 500 * 1024;
	  String tag = "PRETTY_LOGGER";
	  LogStrategy logStrategy;
	  String logPath ;

	  private Builder() {
	  }

	  public Builder logPath(String path) {
		  this.logPath = path;
		  return this;
	  }

    public Builder logStrategy(LogStrategy logStrategy)
    {
      this.logStrategy = logStrategy;
      return this;
    }

	  public Builder tag(String tag)
	  {
		  this.tag = tag;
		  return this;
	  }

	  /**
	   * Each call without a strategy starts a new HandlerThread that is never quit. Build once and
	   * reuse the result.
	   */
	  public SpecificLogFormatStrategy build()
    {
      if (this.logStrategy == null) {
    	  String prefix=Environment.getExternalStorageDirectory().getAbsolutePath();
    	  // An explicit logPath replaces the whole folder. Otherwise the folder is "logger" under
    	  // external storage.
    	  if(this.logPath!=null){
    		  prefix = this.logPath;
    	  }else{
    		  prefix += File.separatorChar + "logger";
    	  }
        // The looper must be running before getLooper() is called, which is why start() comes
        // first.
        HandlerThread handlerThread = new HandlerThread("AndroidFileLogger1." + prefix);
        handlerThread.start();
        DiskSpecificLogStrategy.WriteHandler writeHandler = new DiskSpecificLogStrategy.WriteHandler( handlerThread.getLooper(), prefix, "txt");
        this.logStrategy = new DiskSpecificLogStrategy(writeHandler);
      }
      return new SpecificLogFormatStrategy(this);
    }

  }

}
