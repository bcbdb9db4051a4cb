/*
 * Enum singleton owning one shared ExecutorService for background work, with threads made by a
 * GlobalPoolThreadFactory. The pool starts with no threads, grows to at most two, lets idle
 * threads end after 60 seconds, and queues up to ten tasks.
 */
package com.miui.penengine.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.GlobalPoolThreadFactory;

public enum GlobalThreadPool {
	INSTANCE;
	
	public final ExecutorService executor;
	
	GlobalThreadPool() {
		ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);
		ThreadFactory threadFactory = createThreadFactory();
		// With core size 0, the first task is queued and a single thread is started to drain it. A
		// second thread is added only once the 10-slot queue is full. When both threads are busy
		// and ten tasks wait, the next submission is rejected by the default policy with
		// RejectedExecutionException.
		executor = new ThreadPoolExecutor(0, 2, 60, TimeUnit.SECONDS, workQueue, threadFactory);
	}
	
	public void execute(Runnable command) {
		// execute runs the task directly, so exceptions thrown by the task reach the thread's
		// uncaught exception handler.
		executor.execute(command);
	}
	
	public static ThreadFactory createThreadFactory() {
		final AtomicInteger threadNumber = new AtomicInteger(1);
        return new GlobalPoolThreadFactory(1, threadNumber);
	}
	
	/**
	 * Names threads PenEngine-GlobalThreadPool-1, -2 and so on from the shared counter.
	 * getAndIncrement is atomic, so concurrent calls never reuse a number.
	 */
	public static Thread createThread(AtomicInteger threadNumber, Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setName("PenEngine-GlobalThreadPool-"+threadNumber.getAndIncrement());
		return thread;
	}
}
