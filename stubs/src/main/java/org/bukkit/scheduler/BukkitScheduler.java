// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;

/**
 * Ticks pass only when the server calls standinTick. A sync task scheduled at tick T with delay d runs
 * at tick T + max(d, 1), a timer then every period ticks; async tasks start at once on their own thread.
 */
public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<Task>();
    private final List<Thread> threads = new ArrayList<Thread>();
    private int nextId = 1;
    private long tick;

    private class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, long nextRun, long period) {
            this.id = nextId++;
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        public int getTaskId() { return id; }

        public void cancel() { cancelTask(id); }

        void run() {
            try {
                runnable.run();
            } catch (Throwable ex) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", ex);
            }
        }
    }

    private synchronized Task add(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
        if (!plugin.isEnabled())
            throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, runnable, tick + Math.max(delay, 1), period);
        if (sync)
            tasks.add(task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, -1, true);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1, true);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Any period of zero or less repeats every tick here; on a Bukkit server only zero becomes
        // one, and a negative period runs the task once.
        return add(plugin, task, delay, Math.max(period, 1), true);
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1, true).getTaskId();
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        final Task task = add(plugin, runnable, 0, -1, false);
        // Starts the thread at once, whereas a Bukkit server hands an async task to its pool at
        // the next tick.
        Thread thread = new Thread(task::run, "Async Task #" + task.id);
        synchronized (this) {
            threads.add(thread);
        }
        thread.start();
        return task;
    }

    public synchronized void cancelTask(int taskId) {
        // Async tasks never enter this list, so cancelling one here has no effect; a Bukkit server
        // cancels one that has not started.
        for (Task task : tasks)
            if (task.id == taskId)
                task.cancelled = true;
        tasks.removeIf(task -> task.cancelled);
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (Task task : tasks)
            if (task.owner == plugin)
                task.cancelled = true;
        tasks.removeIf(task -> task.cancelled);
    }

    /** Waits (a bounded time) for the async tasks started so far, so their call-backs are queued. */
    public void standinAwaitAsync() {
        List<Thread> started;
        synchronized (this) {
            started = new ArrayList<Thread>(threads);
            threads.clear();
        }
        long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        for (Thread thread : started) {
            try {
                thread.join(Math.max(1, TimeUnit.NANOSECONDS.toMillis(until - System.nanoTime())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** One server tick: runs the sync tasks due now, in the order they fall due. */
    public void standinTick() {
        List<Task> due = new ArrayList<Task>();
        synchronized (this) {
            tick++;
            for (Task task : tasks)
                if (task.nextRun <= tick)
                    due.add(task);
            due.sort((a, b) -> a.nextRun != b.nextRun ? Long.compare(a.nextRun, b.nextRun) : Integer.compare(a.id, b.id));
        }
        for (Task task : due) {
            if (task.cancelled)
                continue;
            task.run();
            synchronized (this) {
                if (task.period > 0 && !task.cancelled)
                    task.nextRun = tick + task.period;
                else
                    tasks.remove(task);
            }
        }
    }
}
