/*
 * The contract for turning a priority, tag and message into log output.
 */
package com.chinamobile.aisms.lib.logger;

public abstract interface FormatStrategy
{
  public abstract void log(int priority, String tag, String message);
}
