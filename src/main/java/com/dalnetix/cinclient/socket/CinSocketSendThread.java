/*
 * Queue-backed sender thread. send enqueues transactions from any thread, and run writes each
 * transaction's request through sendTo, calling onSendFailed when the write does not complete.
 */
package com.dalnetix.cinclient.socket;

import com.dalnetix.cintransaction.CinTransaction;

import java.util.concurrent.LinkedBlockingQueue;

public class CinSocketSendThread extends Thread
{
	LinkedBlockingQueue<CinTransaction> queue = new LinkedBlockingQueue<CinTransaction>();
	CinSocket socket = null;
	private boolean running = true;
	public CinSocketSendThread(CinSocket socket)
	{
		super("CinSocketSendThread");
		this.socket = socket;
	}
	@Override
	public void run()
	{
		while(running)
		{
			try
			{
				CinTransaction trans = queue.take();
				if( !this.socket.sendTo(trans.request()) )
				{
					trans.onSendFailed();
				}
			}
			catch (InterruptedException e)
			{
			}
		}
	}
	public void send(CinTransaction trans)
	{
		try
		{
			queue.put(trans);
		}
		catch (InterruptedException e)
		{
		}
	}
	/**
	 * Clearing the flag alone would leave run blocked in take; the interrupt wakes it so the loop
	 * can see the flag and end.
	 */
	public void stopRunning()
	{
		this.running = false;
		interrupt();
	}
}
