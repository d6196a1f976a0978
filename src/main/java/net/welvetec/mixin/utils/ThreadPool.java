/*
 * Runs background work on one shared executor with static execute and remove entry points, both of
 * which ignore null.
 */
package net.welvetec.mixin.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程池（图片处理、初始化等耗时任务）
 */
public class ThreadPool {

    /**
     * There are at least two core threads; for example, 8 processors give 8.
     */
    private static final int CORE_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    /**
     * With an unbounded queue, extra tasks wait in the queue instead of starting threads, so the
     * pool stays at CORE_SIZE threads.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_SIZE, CORE_SIZE * 2,
            30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * 从队列中移除还未执行的任务
     */
    public static void remve(Runnable runnable) {
        if (runnable != null) {
            // Only a task still waiting in the queue is removed, and it must be the same Runnable
            // passed to execute; a running task is not affected.
            executor.remove(runnable);
        }
    }
}
