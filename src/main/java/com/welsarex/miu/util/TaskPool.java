package com.welsarex.miu.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's two shared task queues: MAIN posts to the main thread, CACHE runs background work
 * (file scans, loading and saving drawings) on a cached thread pool.
 */
public abstract class TaskPool {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final ExecutorService CACHE = Executors.newCachedThreadPool();
}
