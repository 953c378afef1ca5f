/*
 * Static pool of three handler threads sharing one unbounded queue; submit enqueues a response
 * with its transaction, and whichever thread is free processes it.
 */
package com.dalnetix.cinclient.socket;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.concurrent.LinkedBlockingQueue;

public class CinSocketHandlerThreadPool
{
	private static LinkedBlockingQueue<CinSocketTask> taskQueue;
	private static CinSocketHandlerThread[] threads;
	static synchronized void submit(CinResponse response, CinTransaction transaction)
	{
		try
		{
			taskQueue.put(new CinSocketTask(response, transaction));
		}
		catch (InterruptedException e)
		{
		}
	}
	/**
	 * Must run before submit, which uses the queue created here; calling it again interrupts the
	 * old threads and gives the new ones a fresh queue.
	 */
	public static void initialize()
	{
		if(threads != null) stop();
		threads = new CinSocketHandlerThread[3];
		taskQueue = new LinkedBlockingQueue<CinSocketTask>();
		for(int i=0; i<threads.length; i++)
		{
			threads[i] = new CinSocketHandlerThread(taskQueue);
			threads[i].start();
		}
	}
	public static void stop()
	{
		for(CinSocketHandlerThread t : threads)
		{
			t.interrupt();
		}
	}
}
