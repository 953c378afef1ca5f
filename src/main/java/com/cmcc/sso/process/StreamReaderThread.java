/*
 * Reads an input stream line by line on its own thread until end of stream and appends each line
 * to the given list. With the one-argument constructor the lines are read and dropped, so the
 * stream is still drained.
 */
package com.cmcc.sso.process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public final class StreamReaderThread extends Thread{
	private InputStream input;
	/**
	 * Lines are added from this thread without locking, so the caller should wait for the thread
	 * to end before reading the list.
	 */
	private List lines;
	public StreamReaderThread(InputStream itp){
		this.input = itp;
	}
	public StreamReaderThread(InputStream itp, List lines){
		this.input = itp;
		this.lines = lines;
	}
	@Override
	public final void run() {
		try {
			InputStreamReader reader = new InputStreamReader(input);
			BufferedReader bufferedReader = new BufferedReader(reader);
			String lineEntry;
			while((lineEntry=bufferedReader.readLine())!=null){
				if(this.lines!=null){
					this.lines.add(lineEntry);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
