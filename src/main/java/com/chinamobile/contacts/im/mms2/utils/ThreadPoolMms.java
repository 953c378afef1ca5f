/*
 * Three static pools, high, middle and lower, each run queued tasks on a single core thread. A
 * static Work thread, started when the class loads, moves tasks between them. It sleeps on lock
 * while every queue is empty. In each cycle it gives the first queued task of the other two pools
 * to any pool whose queue was empty at the start of the cycle. execute wakes it through lock
 * before queueing.
 */
package com.chinamobile.contacts.im.mms2.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 多线程池管理：高、中、低三个线程池，后台线程在某个池的队列为空时从其他池的队列中取任务交给它执行。
 * 
 * 队列为 LinkedBlockingQueue，不限长度，任务过多可能导致 OutOfMemory。
 */
public class ThreadPoolMms {

	private static final boolean Debug = false;

	private ThreadPoolExecutor executor;

	private static ThreadPoolMms high = new ThreadPoolMms(1);

	private static ThreadPoolMms middle = new ThreadPoolMms(1);

	private static ThreadPoolMms lower = new ThreadPoolMms(1);

	private static Object lock;

	static {
		// 锁须在调度线程启动前创建
		lock = new Object();
		// Started in the static block after lock exists, because the thread waits on lock.
		Work work = new Work();
		work.start();
	}

	private static class Work extends Thread {
		@Override
		public void run() {
			// Milliseconds slept after each of the three phases, so one cycle takes about 6
			// seconds.
			int count = 2000;
			while (true) {
				int i = high.getQueueSize();
				int j = lower.getQueueSize();
				int k = middle.getQueueSize();
				if (i == 0 && j == 0 && k == 0) {
					try {
						synchronized (lock) {
							lock.wait();
						}
					} catch (InterruptedException e) {
					}
				}
				// The sizes are read once at the top of the loop. getFirstTask may return null,
				// and execute ignores null.
				if (j == 0) {
					lower.execute(high.getFirstTask());
					lower.execute(middle.getFirstTask());
				}
				try {
					sleep(count);
				} catch (InterruptedException e) {
				}
				if (k == 0) {
					middle.execute(lower.getFirstTask());
					middle.execute(high.getFirstTask());
				}
				try {
					sleep(count);
				} catch (InterruptedException e) {
				}
				if (i == 0) {
					high.execute(lower.getFirstTask());
					high.execute(middle.getFirstTask());
				}
				try {
					sleep(count);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private ThreadPoolMms(int MaxPoolSize) {
		// With an unbounded queue, ThreadPoolExecutor never starts threads beyond the core size,
		// so each pool runs one task at a time. The maximum of Integer.MAX_VALUE and the zero
		// keep-alive have no effect.
		executor = new ThreadPoolExecutor(MaxPoolSize, Integer.MAX_VALUE,
				0, TimeUnit.NANOSECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	public void execute(Runnable runnable) {
		if(runnable==null)
			return;
		synchronized (lock) {
			lock.notify();
		}
		executor.execute(runnable);
	}

	public boolean remove(Runnable task) {
		return executor.remove(task);
	}

	public void shutdown() {
		executor.shutdown();
	}

	public void shutdownNow() {
		executor.shutdownNow();
	}

	public Runnable getFirstTask() {
		// Removes and returns the head of the queue, or null when it is empty.
		return executor.getQueue().poll();
	}

	public int getQueueSize() {
		return executor.getQueue().size();
	}

	public void remove(int count) {
		// A shortfall only prints a stack trace; the loop still polls count times, and the extra
		// polls return null.
		if (getQueueSize() < count) {
			try {
				throw new IllegalAccessException("size > count ");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < count; i++) {
			getFirstTask();
		}
	}

	/**
	 * 获得高优先级的线程池
	 */
	public static ThreadPoolMms getOrCreateMmsThread() {
		// The getOrCreate methods only return the existing static pools.
		return high;
	}

	/**
	 * 获得一个缓存的线程
	 */
	public static ThreadPoolMms getOrCreateCacheMmsThread() {
		return middle;
	}

	/**
	 * 获得低优先级的线程池
	 */
	public static ThreadPoolMms getOrCreateLower() {
		return lower;
	}
}
