/*
 * Holds one lazily created pool of up to four daemon threads for network work. Callers get it
 * through getInstance().getNetworkExecutor() and must post results back to the main thread
 * themselves.
 */
package com.tallevia.baiyun.airportpass.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局线程池。网络请求（NetUtil 的阻塞调用、CommonRequestService）都交给 getNetworkExecutor()，
 * 不要在主线程里发请求。
 */
public class AppExecutor {
    /**
     * 同时进行的网络请求数。多出来的任务排队，按提交顺序执行。
     */
    private static final int NETWORK_THREADS = 4;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AppExecutor instance;

    private final ThreadPoolExecutor networkExecutor;

    private AppExecutor() {
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // four threads; from the fifth task on, tasks wait in FIFO order.
        networkExecutor = new ThreadPoolExecutor(NETWORK_THREADS, NETWORK_THREADS,
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("network"));
        // 空闲 60 秒后线程退出，应用在后台时不占线程
        networkExecutor.allowCoreThreadTimeOut(true);
    }

    public static AppExecutor getInstance() {
        if (instance == null) {
            synchronized (AppExecutor.class) {
                if (instance == null) {
                    instance = new AppExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 网络线程池，任务在后台线程执行，结果需要自己切回主线程（Handler）。
     */
    public Executor getNetworkExecutor() {
        return networkExecutor;
    }

    /**
     * 线程名形如 network-1，方便在日志里区分；守护线程，不阻止进程退出。
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        /**
         * Starts at 1, giving the names network-1, network-2 and so on. A thread that timed out
         * and was replaced gets the next number, not its old one.
         */
        private final AtomicInteger count = new AtomicInteger(1);

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + "-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
