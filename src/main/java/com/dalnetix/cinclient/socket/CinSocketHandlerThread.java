/*
 * Worker that takes response tasks from the shared queue and hands each response to its
 * transaction, skipping tasks that have no transaction.
 */
package com.dalnetix.cinclient.socket;

import com.dalnetix.cinclient.CinClient;

import java.util.concurrent.BlockingQueue;

public class CinSocketHandlerThread extends Thread
{
	private BlockingQueue<CinSocketTask> taskQueue;

	public CinSocketHandlerThread(BlockingQueue<CinSocketTask> taskQueue)
	{
		super("CinSocketHandlerThread");
		this.taskQueue = taskQueue;
	}

	@Override
	public void run()
	{
		// An interrupt only wakes take; the loop ends only when isMainProcessRunning returns
		// false.
		while(CinClient.isMainProcessRunning())
		{
			try
			{
				CinSocketTask task = taskQueue.take();
				if(task != null && task.transaction != null)
				{
					task.transaction.receiveResponse(task.response);
				}
			}
			catch (InterruptedException e)
			{
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		System.out.println("----------Task STOP!!------");
	}
}
