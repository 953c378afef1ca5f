package com.velroto.superyellowpage.task;

/**
 * 提交给 ThreadPoolManager 的后台任务
 */
public abstract class RunnableTask implements Runnable {
}
