// Stand-in for the studio's ProgressThread: runs its task after the tasks started before it under the same id,
// and after any running task that holds one of its dependency ids, unless it was cancelled before; keeps the
// progress it is told.
package com.solrevex.gui.tools;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ProgressThread implements Runnable {

    private static final Map<String, Lock> DEPENDENCY_LOCKS = new ConcurrentHashMap<>();
    /** One queue per id, whose single thread ends when it has been idle for a second. */
    private static final Map<String, ExecutorService> QUEUES = new ConcurrentHashMap<>();

    private final String key;
    private final Set<String> dependencies = new TreeSet<>();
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

    public void addDependency(String... ids) {
        dependencies.addAll(List.of(ids));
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
            List<Lock> locks = dependencies.stream()
                    .map(id -> DEPENDENCY_LOCKS.computeIfAbsent(id, k -> new ReentrantLock(true))).toList();
            locks.forEach(Lock::lock);
            try {
                if (!cancelled) {
                    run();
                }
            } finally {
                locks.forEach(Lock::unlock);
            }
        });
    }

    /** The progress of the task, in steps of its total. */
    public static final class ProgressListener {

        private volatile int total;
        private volatile int completed;

        public void setTotal(int total) {
            this.total = total;
        }

        public void setCompleted(int completed) {
            this.completed = completed;
        }

        public void complete() {
            completed = total;
        }
    }
}
