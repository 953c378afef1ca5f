/*
 * The contract for writing an already formatted log line somewhere.
 */
package com.chinamobile.aisms.lib.logger;

public abstract interface LogStrategy
{
  public abstract void log(int priority, String tag, String message);
}
