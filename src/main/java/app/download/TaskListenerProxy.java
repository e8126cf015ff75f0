/*
 * Wraps a DownloadListener. A failure, or a change to state 4 or 5, first removes the task from
 * the manager's taskMap under that map's lock and then forwards the event. Events for other states
 * are forwarded without removal.
 */
package app.download;

import app.download.core.DownloadInfo;
import app.download.core.DownloadListener;

public class TaskListenerProxy extends DownloadListener {

    public TaskListenerProxy(DownloadManager manager) {
        this.manager = manager;
    }

    public DownloadManager manager;
    /**
     * Optional; when null, events only update the map.
     */
    public DownloadListener listener;

    /*****************************
     * DownloadListener
     ******************************/
    @Override
    public void onFailure(DownloadInfo info, int failure) {
        removeTask(info);

        if (listener != null) {
            listener.onFailure(info, failure);
        }
    }

    @Override
    public void onStateChanged(DownloadInfo info, int state) {
        if (state == 5 || state == 4) {
            removeTask(info);
        }

        if (listener != null) {
            listener.onStateChanged(info, state);
        }
    }

    /**
     * 从任务容器中移除任务
     */
    public final void removeTask(DownloadInfo info) {
        // Removal uses the record's taskId, which is the map key.
        String taskId = info.taskId;
        synchronized (manager.taskMap) {
            manager.taskMap.remove(taskId);
        }
    }
}
