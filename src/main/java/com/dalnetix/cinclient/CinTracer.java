package com.dalnetix.cinclient;

/**
 * Receives the library's trace output; CinClient.setTracer installs one.
 */
public abstract class CinTracer {
	public abstract void info(String message);

	public abstract void info(String message, Object arg);

	public abstract void warn(String message);

	public abstract void warn(String message, Object arg);
}
