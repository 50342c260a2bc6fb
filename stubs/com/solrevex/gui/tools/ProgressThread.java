// Stand-in for the studio's ProgressThread: runs its task after the tasks started before it under the same id,
// unless it was cancelled before; shows no progress.
package com.solrevex.gui.tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ProgressThread implements Runnable {

    /** One queue per id, whose single thread ends when it has been idle for a second. */
    private static final Map<String, ExecutorService> QUEUES = new ConcurrentHashMap<>();

    private final String key;
    private final ProgressListener progressListener = new ProgressListener();
    private volatile boolean cancelled;

    public ProgressThread(String key) {
        this.key = key;
    }

    public String getID() {
        return key;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    /** The stand-in shows no popups. */
    public void setDependencyPopups(boolean showPopups) {
    }

    /** The callers name their own id, whose tasks already run one after another on its queue. */
    public void addDependency(String... ids) {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        QUEUES.computeIfAbsent(getID(), id -> new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                task -> new Thread(task, id))).execute(() -> {
            if (!cancelled) {
                run();
            }
        });
    }

    /** The progress of the task; the stand-in shows none. */
    public static final class ProgressListener {

        public void setTotal(int total) {
        }

        public void setCompleted(int completed) {
        }

        public void complete() {
        }
    }
}
