/*
 * Abstract bound service that owns one DownloadManager, built from the subclass's storage policy
 * and NetInfo. Clients call the binder's start method. start builds a DownloadTask and its record,
 * then either restores the record's progress from storage or inserts it as a new row. It then
 * registers the task in taskMap under its url and hands it to the manager's executor. onDestroy
 * resets the manager's tasks on a separate thread.
 */
package download;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

import app.download.core.BlockDownloadInfo;
import app.download.core.DownloadListener;
import app.download.core.NetInfo;
import app.download.core.DownloadPolicy;
import app.download.core.DownloadInfo;
import app.download.core.DownloadTask;
import app.download.core.StreamCopier;
import app.download.DownloadManager;
import app.download.TaskListenerProxy;
import app.download.TaskResetter;

public abstract class DownloadService extends BaseService {
    /**
     * Created in onCreate; start and onDestroy throw NullPointerException if it is still null.
     */
    public DownloadManager dm;
    public IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        dm = new DownloadManager(createDao());
        NetInfo config = createConfig();
        // A null config leaves dm.config as the DownloadManager constructor set it.
        if (config != null) {
            dm.config = config;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager manager = dm;
        if (manager == null) {
            throw new NullPointerException();
        }
        // The reset runs on its own thread, so onDestroy returns without waiting for it.
        new Thread(new TaskResetter(manager)).start();
    }

    public abstract DownloadPolicy createDao();

    public abstract NetInfo createConfig();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returned from onBind; clients call start on it directly, which only works when they run in
     * the same process.
     */
    public class LocalBinder extends Binder implements DownloadController {

        @Override
        public boolean start(String url, String path, DownloadListener observer) {
            DownloadManager manager = DownloadService.this.dm;
            if (manager == null) {
                throw new NullPointerException();
            }
            // Takes the text after the last '/', or the whole path when there is none, so
            // "a/b/app.apk" gives "app.apk".
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            DownloadTask task = new DownloadTask(url, path, fileName, 0L, url);
            task.policy = manager.operator;
            NetInfo config = manager.config;
            if (config != null) {
                task.netInfo = config;
                // applySettings runs only when a config exists, and task.settings.blockEnabled
                // then decides which record type is built.
                task.applySettings();
            }
            DownloadInfo record;
            if (task.settings.blockEnabled) {
                record = new BlockDownloadInfo();
            } else {
                record = new DownloadInfo();
            }
            task.info = record;
            record.taskId = task.taskId;
            String filePath = task.filePath;
            record.filePath = filePath;
            record.fileName = task.tag;
            // The file extension stands in for the mime type
            record.mimeType = filePath != null && filePath.length() > 0 && filePath.lastIndexOf(".") != -1
                    ? filePath.substring(filePath.lastIndexOf(".") + 1) : "UNKNOWN";
            record.fileSize = task.fileSize;
            // The url is the record key that ties this task to its stored row.
            record.key = task.url;
            (task.streamCopier = new StreamCopier(record, task.listener)).listener = task.listener;

            // Resume from a stored record with the same key, else store a new one
            String[] args = {task.url};
            List<DownloadInfo> saved = task.policy.query("key = ? ", args);
            // Only the first match is used; its id, bytes read, state, path and size replace the
            // new record's values, so earlier progress carries over.
            if (saved != null && saved.size() > 0) {
                DownloadInfo existing = saved.get(0);
                DownloadInfo current = task.info;
                current.id = existing.id;
                current.setHaveRead(existing.getHaveRead());
                current.state = existing.state;
                current.filePath = existing.filePath;
                current.fileSize = existing.getFileSize();
                task.filePath = existing.filePath;
            } else {
                // insert returns the new row id, or -1 when SQLite rejects the row.
                long rowId = task.policy.insert(task.info);
                task.info.id = rowId;
            }
            // classId is forced to 0 after the lookup, so a stored class id is not kept in memory.
            task.info.classId = 0;
            // The check and the put happen under one lock, so two starts for the same url cannot
            // both register a task.
            synchronized (manager.taskMap) {
                // A task already under this url is still running, so it stays and the new one does
                // not run.
                if (manager.taskMap.containsKey(url)) {
                    // The storage lookup or insert above has already happened by this point.
                    return true;
                }
                manager.taskMap.put(url, task);
            }
            // The observer is attached only when non-null; the proxy becomes the task's listener
            // from here on.
            TaskListenerProxy proxy = new TaskListenerProxy(manager);
            if (observer != null) {
                proxy.listener = observer;
            }
            task.listener = proxy;
            manager.executor.execute(manager.new DownloadStarter(task));
            return true;
        }
    }
}
