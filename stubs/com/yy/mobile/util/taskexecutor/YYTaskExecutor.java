// Stand-in for the host SDK's YYTaskExecutor: worker-thread tasks and main-thread posts.
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class YYTaskExecutor {

    private static final ThreadPoolExecutor WORKERS = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "YYTaskExecutor");
                thread.setDaemon(true);
                return thread;
            });

    private static Handler mainHandler;

    private YYTaskExecutor() {
    }

    public static void execute(Runnable task) {
        WORKERS.execute(task);
    }

    public static void postToMainThread(Runnable task) {
        mainHandler().post(task);
    }

    public static void postToMainThread(Runnable task, long delayMs) {
        mainHandler().postDelayed(task, delayMs);
    }

    /** Drops the task if it is still waiting, on a worker or on the main thread. */
    public static void removeTask(Runnable task) {
        WORKERS.remove(task);
        mainHandler().removeCallbacks(task);
    }

    public static void removeRunnableFromMainThread(Runnable task) {
        mainHandler().removeCallbacks(task);
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
