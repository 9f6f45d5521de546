// Stand-in for Bukkit's scheduler: tasks wait for the server's next tick, on the server's thread.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * runTask here ignores the plug-in and returns nothing, unlike Bukkit, which refuses a task from a
 * disabled plug-in and returns the task.
 */
public final class BukkitScheduler {

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Runs the task on the server's thread at its next tick. */
    public void runTask(JavaPlugin plugin, Runnable task) { tasks.add(task); }

    /** Host: one tick of the server, run on its thread, running what was scheduled. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
