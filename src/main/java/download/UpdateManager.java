package download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.base.util.net.NetUtil;
import app.download.core.DownloadListener;
import app.download.core.DownloadLog;
import app.model2.Placeholder;
import app.util.AppUtils;

import com.studio.autoupdate.DownloadService;
import com.studio.autoupdate.UpdateDialogActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONObject;

public class UpdateManager {
    public NotificationCompat.Builder notificationBuilder;
    public DownloadCallback updateListener;
    public Context context;
    public String logTag;
    public String sessionKey;
    public String serverUrl;
    public String reportUrl;
    public String appId;
    public DownloadInfo updateInfo;
    public boolean showDialog;
    public Placeholder downloadRequest;
    public String downloadedPath;
    public DownloadListener2 callback;
    public int updateStatus;
    public NotificationManager notificationManager;
    public DownloadServiceHelper.ContextHolder downloadConnection;

    public static UpdateManager instance;

    /** Where the failure and no-update reports are posted (ConnectionTask). */
    public static String reportServer = "http://updates.example/index.php?action=report";

    public static final String storageRoot = Environment.getExternalStorageDirectory().toString();
    public static final String updateDir = storageRoot + "/auto_update/";

    public static UpdateManager getInstance(Context context){
        if(instance == null)
            instance = new UpdateManager(context);
        return instance;
    }

    public void release(){
        downloadRequest = null;
        DownloadServiceHelper.unbind(downloadConnection);
        instance = null;
        DownloadLog.log(logTag,"exit.....");
    }

    public UpdateManager(Context context) {
        logTag = "UpdateApp";
        showDialog = false;
        this.sessionKey = "";
        this.serverUrl = "";
        this.reportUrl = "";
        this.appId = "";
        this.updateInfo = new DownloadInfo();
        this.downloadedPath = "";
        this.updateStatus = 1;
        this.notificationManager = null;
        this.context = context.getApplicationContext();
        boolean dirExists = false;
        if (!TextUtils.isEmpty(updateDir)) {
            try {
                dirExists = new File(updateDir).exists();
            } catch (Exception e) {
            }
        }
        if (!dirExists) {
            try {
                File f = new File(updateDir);
                if (!f.exists())
                    f.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.handler = new UpdateHandler();
    }



    public void init(String appId, String secKey, String serverUrl) {
        if (DownloadServiceHelper.binder == null) {
            // 启动并绑定下载服务
            ContextWrapper wrapper = new ContextWrapper(this.context.getApplicationContext());
            wrapper.startService(new Intent(wrapper, DownloadService.class));
            DownloadServiceHelper.ContextHolder holder = null;
            DownloadServiceHelper.Connection connection = new DownloadServiceHelper.Connection();
            if (wrapper.bindService(new Intent().setClass(wrapper, DownloadService.class), connection, 0)) {
                DownloadServiceHelper.connections.put(wrapper, connection);
                holder = new DownloadServiceHelper.ContextHolder(wrapper);
            }
            this.downloadConnection = holder;
        }
        this.serverUrl = serverUrl;
        this.sessionKey = secKey;
        this.appId = appId;
        this.reportUrl = reportServer;

    }


    public void startDownload(DownloadInfo update) {
        if (update == null) {
            throw new RuntimeException(DownloadInfo.class.getName() + "不能为空");
        }
        if (updateStatus == 4) {    //判断状态：如果正在下载不重复下载
            DownloadLog.log(logTag, "正在下载");
        } else {
            updateStatus = 4;
            this.notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "channel_autoupdate");
            } else {
                this.notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), (String) null);
            }
            // 通知弹出来的样式
            notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
            notificationBuilder.setTicker("新版" + updateInfo.name + "下载");
            notificationBuilder.setContentTitle(updateInfo.name);
            notificationBuilder.setContentText("正在下载新版" + updateInfo.name);
            notificationBuilder.setNumber(0);  //number
            notificationBuilder.setAutoCancel(true);
            showNotification(notificationBuilder);
            // 文件名为下载地址的MD5值
            byte[] urlBytes = update.url.getBytes();
            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            String md5 = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(urlBytes);
                byte[] hash = digest.digest();
                char[] hex = new char[hash.length * 2];
                int pos = 0;
                for (byte b : hash) {
                    hex[pos++] = hexDigits[b >>> 4 & 0xf];
                    hex[pos++] = hexDigits[b & 0xf];
                }
                md5 = new String(hex);
            } catch (Exception e) {
            }
            this.downloadedPath = (updateDir + md5);
            if (DownloadServiceHelper.binder != null) {
                DownloadServiceHelper.binder.start(update.url, this.downloadedPath, new DownloadProgressListener());

            }
            DownloadLog.log(logTag, "startDownload[开始下载：" + update.toString() + "]");
        }
    }

    private UpdateHandler handler = null;



    /**
     * 读取服务异常流信息
     *
     * @param conn 为已经打开的URL连接
     * @return 服务器端的返回状态
     */
    public static String readErrorStream(HttpURLConnection conn) throws IOException {
        InputStream is = conn.getErrorStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }

    /**
     * 读取服务器端的返回信息
     *
     * @param conn 为已经打开的URL连接
     * @return 服务器端的返回信息
     */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        InputStream is = conn.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer();
        String line = null;
        while ((line = reader.readLine()) != null) {  // 循环从流中读取
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }


    public static void sendDownloadCompleteBroadcast(UpdateManager update) {
        Intent intent = new Intent("action.complete.download");
        intent.putExtra("path_value", update.downloadedPath);
        update.context.sendBroadcast(intent);
    }

    public static String getDeviceModel(UpdateManager update) {
        String model;
        try {
            model = (String) Build.class.getField("MODEL").get(new Build());
        } catch (Exception e) {
            e.printStackTrace();
            model = "unknow";
        }
        return model;
    }

    public static String getVersionName(UpdateManager update) {
        PackageManager pManager = update.context.getPackageManager();
        String versionName;
        try {
            versionName = pManager.getPackageInfo(update.context.getApplicationInfo().packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        return versionName;
    }

    public static int getVersionCode(UpdateManager update) {
        PackageManager pManager = update.context.getPackageManager();
        int versionCode = 0;
        try {
            versionCode = pManager.getPackageInfo(update.context.getApplicationInfo().packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public final void showNotification(NotificationCompat.Builder builder) {
        Notification built = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = built.getChannelId();
            CharSequence name = "应用新版本更新";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(1638801, built);
    }


    public class CheckVersionTask extends Thread {
        public CheckVersionTask() {
        }

        public void run() {
            final String result = requestUpdateInfo(serverUrl);

            final String result2;
            if (updateInfo.classId != 200)
                result2 = requestUpdateInfo(serverUrl.replace("updates.example", "203.0.113.10"));
            else
                result2 = result;

            handler.post(new Runnable() {
                public void run() {
                    updateStatus = 6;
                    if (updateInfo.classId == 200) {
                        int appVersionCode = 0;
                        try {
                            appVersionCode = Integer.parseInt(updateInfo.versionCode);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (appVersionCode > getVersionCode(UpdateManager.this)) {
                            updateStatus = updateInfo.state != 1 ? 7 : 3;
                        } else {
                            updateStatus = 2;

                        }
                    }
                    if (callback != null) {
                        callback.onStateChanged(updateStatus, updateStatus != 6 ? updateInfo : null);
                    }
                    if (showDialog) {
                        if (updateStatus != 2 && updateStatus != 6) {
                            Intent update = new Intent(context, UpdateDialogActivity.class);
                            update.putExtra(DownloadInfo.class.getSimpleName(), updateInfo);
                            update.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(update);
                        }
                    }
                    DownloadLog.log(logTag, result2);
                    DownloadLog.log(logTag, "UpdateStatus.status:" + updateStatus);
                    if (updateStatus == 6) {
                        new Thread(new ConnectionTask(UpdateManager.this, result2)).start();
                    }

                }
            });
        }

        public String requestUpdateInfo(String... params) {
            String addr = params[0];
            // 创建URL
            URL url = null;
            HttpURLConnection conn = null;
            String ret = null;
            try {
                String network = AppUtils.getNetworkType(context);
                url = new URL(addr);
                // 试探可用的代理
                conn = (HttpURLConnection) (NetUtil.useWapProxy(context) ? (url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)))) : url.openConnection());
                if ("wifi".equals(network))
                    conn.setConnectTimeout(10000 /* milliseconds */);
                else
                    conn.setConnectTimeout(16000 /* milliseconds */);

                if ("wifi".equals(network))
                    conn.setReadTimeout(10000);
                else
                    conn.setReadTimeout(16000);

                conn.addRequestProperty("X-SESSION-KEY", sessionKey);
                conn.addRequestProperty("versionName", getVersionName(UpdateManager.this));
                conn.addRequestProperty("versionCode", String.valueOf(getVersionCode(UpdateManager.this)));

                int responseCode = conn.getResponseCode();
                if (200 <= responseCode && responseCode < 300) {
                    ret = readResponse(conn);
                    JSONObject obj = new JSONObject(ret);
                    int classId = 0;
                    String name = null;
                    String versionName = null;
                    String description = null;
                    int state = 0;
                    String downloadUrl = null;
                    String versionCode = null;
                    if (obj.has("code"))
                        classId = obj.getInt("code");
                    if (obj.has("name"))
                        name = obj.getString("name");
                    if (obj.has("versionName"))
                        versionName = obj.getString("versionName");
                    if (obj.has("versionCode"))
                        versionCode = obj.getString("versionCode");
                    if (obj.has("forceUpdate"))
                        state = obj.getInt("forceUpdate");
                    if (obj.has("desc"))
                        description = obj.getString("desc");
                    if (obj.has("url")) {
                        downloadUrl = obj.getString("url");
                    }

                    updateInfo.classId = classId;
                    updateInfo.name = name;
                    updateInfo.versionName = versionName;
                    updateInfo.versionCode = versionCode;
                    updateInfo.state = state;
                    updateInfo.md5 = description;
                    updateInfo.url = downloadUrl;

                } else {
                    ret = readErrorStream(conn);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = e.getMessage();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return ret;
        }
    }

    @SuppressLint("HandlerLeak")
    public class UpdateHandler extends Handler {
        public UpdateHandler() {
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 65539:  // 下载进度
                    int progress = msg.arg1;
                    if (progress > 100) {
                        progress = 100;
                    }
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentInfo(progress + "%");
                    showNotification(notificationBuilder);
                    if (updateListener != null) {
                        updateListener.onProgress(progress);
                    }
                    break;

                case 65538:  // 下载失败
                    notificationBuilder.setContentInfo("新版" + updateInfo.name + "下载失败");
                    showNotification(notificationBuilder);
                    new Thread(new ConnectionTask(UpdateManager.this, "新版" + updateInfo.name + "下载失败")).start();
                    if (updateListener != null) {
                        updateListener.onError();
                    }
                    break;

                case 65540:
                    if (updateListener != null) {
                        updateListener.onComplete(downloadedPath);
                    }
                    // 发送下载完成的广播
                    sendDownloadCompleteBroadcast(UpdateManager.this);
                    break;

                case 65537:  // 下载完成
                    showNotification(notificationBuilder);
                    if (updateListener != null) {
                        updateListener.onComplete(downloadedPath);
                    }
                    // 发送下载完成的广播
                    sendDownloadCompleteBroadcast(UpdateManager.this);
                    notificationManager.cancel(1638801);
                    break;

                default:
                    break;
            }
        }
    }

    public class DownloadProgressListener extends DownloadListener {
        public long downloadSize = 0;
        public long totalSize = 1;

        public DownloadProgressListener() {
        }

        @Override
        public void onFailure(app.download.core.DownloadInfo task, int errorCode) {
            super.onFailure(task, errorCode);
            updateStatus = 6;
            handler.sendEmptyMessage(65538);
        }

        @Override
        public void onStateChanged(app.download.core.DownloadInfo task, int status) {
            super.onStateChanged(task, status);
            if (status == 5) {
                handler.sendEmptyMessage(65537);
                return;
            }

            if (status == 4) {
                return;
            }

            this.downloadSize = task.getHaveRead();
            this.totalSize = task.getFileSize();
            int per = this.totalSize > 0 ? (int) (this.downloadSize * 100L / this.totalSize) : 0;

            Message message = new Message();
            message.arg1 = per;
            message.what = 65539;
            UpdateManager.this.handler.sendMessage(message);
        }
    }

    public final String getDeviceId(Context context) {
        String deviceId;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            return "";
        }
        if (deviceId == null)
            return "";
        return deviceId;
    }
}
