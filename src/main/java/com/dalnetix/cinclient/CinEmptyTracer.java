package com.dalnetix.cinclient;

/**
 * The default tracer: traces nothing. Callers skip building trace text while it is installed.
 */
public class CinEmptyTracer extends CinTracer {
	@Override
	public void info(String message) {
	}

	@Override
	public void info(String message, Object arg) {
	}

	@Override
	public void warn(String message) {
	}

	@Override
	public void warn(String message, Object arg) {
	}
}
