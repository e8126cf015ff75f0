/*
 * Resets a DownloadManager: it empties the queue, then stops every registered task with code 4 and
 * clears taskMap, holding the lock of each collection while changing it.
 */
package app.download;

import app.download.core.DownloadTask;

import java.util.HashSet;
import java.util.Set;

public class TaskResetter implements Runnable {

    public final DownloadManager manager;

    public TaskResetter(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (manager.queue) {
            manager.queue.clear();
        }

        synchronized (manager.taskMap) {
            if (manager.taskMap != null) {
                try {
                    // Iterating over a copy of the keys lets the map change during the loop
                    // without breaking the iteration.
                    Set<String> taskIds = new HashSet<>(manager.taskMap.keySet());
                    for (String taskId : taskIds) {
                        DownloadTask task = manager.taskMap.get(taskId);
                        // An exception from one task skips neither the remaining stops nor the
                        // clear below.
                        try {
                            // A null entry throws here and is skipped by the catch.
                            task.stop(4);
                        } catch (Exception e) {
                        }
                    }
                    manager.taskMap.clear();
                } catch (Exception e) {
                }
            }
        }
    }
}
