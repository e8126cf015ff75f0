/*
 * Drives one download. The constructor builds fresh NetInfo, settings, listener and policy objects
 * and copies the network options into the settings. startThread picks and starts a worker from the
 * resume and block flags. stop cancels every worker and the shared StreamCopier, saves the state
 * through the policy and reports why it stopped. recordFailure counts failures and stops the task
 * with code 12 once maxRetries is reached. Tasks compare equal by url, ignoring case. stop reads
 * streamCopier and info, which are not set here, so both must be assigned before it runs.
 */
package app.download.core;

import app.util.text.StringBuilders;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadTask {
	public String tag;
	public String taskId;
	public String filePath;
	public long fileSize = -1;
	public String url;
	public DownloadInfo info;
	public List<WorkerThread> threads = new ArrayList<WorkerThread>();
	public StreamCopier streamCopier;
	public DownloadListener listener;
	public DownloadSettings settings;
	public DownloadPolicy policy;
	public NetInfo netInfo;
	
	public int threadIndex;
	public int retryCount;
	/**
	 * With the default of 3, the third recordFailure call stops the task with code 12.
	 */
	public int maxRetries = 3;
	public boolean stopped;
	
	public DownloadTask(String taskId, String path, String tag, long size, String url) {
		this.taskId = taskId;
		this.filePath = path;
		this.tag = tag;
		this.fileSize = size;
		this.url = url;
		netInfo = new NetInfo();
		// Each task keeps its own copy: applySettings writes into it, so a task made later does not
		// change the settings of one that is starting.
		settings = new DownloadSettings();
		listener = new DownloadListener();
		policy = new DownloadPolicy();
		applySettings();
	}

	public synchronized void recordFailure() {
		retryCount++;
		if (retryCount >= maxRetries) {
			stop(12);
		}
	}

	/**
	 * This sets the count back to 0, so the task again has all maxRetries failures left.
	 */
	public synchronized void resetRetries() {
		retryCount = 0;
	}
	
	public boolean equals(Object o) {
		if (o instanceof DownloadTask) {
			String u = ((DownloadTask)o).url;
			return u != null && u.equalsIgnoreCase(url);
		}
		return super.equals(o);
	}
	
	public int hashCode() {
		// From the url ignoring case, as equals compares it.
		return url == null ? 0 : url.toLowerCase(Locale.ROOT).hashCode();
	}

	public final void applySettings() {
		settings.policyCheck = netInfo;
		settings.blockSize = netInfo.getBlockSize();
		settings.maxThreads = netInfo.getMaxThreads();
		
		settings.networkType = netInfo.getNetworkType();
		settings.resumeEnabled = netInfo.isResumeEnabled();
		settings.mobileNetwork = netInfo.isMobileNetwork();
		settings.retryDelay = netInfo.getRetryDelay();
		settings.bufferSize = netInfo.getBufferSize();
		settings.headers = netInfo.getHeaders();
		netInfo.isProxyEnabled();
		// Block mode is allowed only when resumeEnabled is set.
		settings.blockEnabled = settings.resumeEnabled ? netInfo.isBlockEnabled() : false;

		// A proxy on a G2 network turns on both modes, overriding the netInfo choices made above.
		if (netInfo.isProxyEnabled() && settings.networkType == NetworkType.G2) {
			settings.resumeEnabled = true;
			settings.blockEnabled = true;
		}
	}

	/**
	 * Both flags set gives ResumeThread, resumeEnabled alone gives StreamThread, and neither gives
	 * PlainThread.
	 */
	public final void startThread() {
		boolean resume = settings.resumeEnabled;
		boolean blocks = settings.blockEnabled;
		if (!isStopped()) {
			Thread th;
			if (resume) {
				th = blocks ? new ResumeThread(streamCopier,
								listener, this, policy, info)
						: new StreamThread(streamCopier,
								listener, this, policy, info);
			} else {
				th = new PlainThread(streamCopier, listener,
						this, policy, info);
			}
			// threadIndex is incremented before use, so the first thread is named download1.
			th.setName(StringBuilders.newBuilder("download").append(++threadIndex).toString());
			((List) threads).add(th);
			th.start();
			return;
		}
	}

	public final synchronized boolean isStopped() {
		return stopped;
	}

	public final synchronized void stop(int flag) {
		// Only the first call acts; later calls, including a recordFailure after a stop, do
		// nothing.
		if (!isStopped()) {
			stopped = true;
			int threadsSize = threads.size();
			for (int i = 0; i < threadsSize; i++) {
				threads.get(i).cancel();
			}
			StreamCopier copier = streamCopier;
			// Setting cancelled makes copyStream return -1 once the chunk it is writing is done.
			synchronized (copier.listener) {
				copier.cancelled = true;
				copier.listener = null;
			}
			DownloadLog.log("stop", "---------"+tag+" stopDownload----------");
			// State 5 is kept as it is; any other state becomes 4 before it is saved.
			if (info.state != 5) {
				info.state = 4;
			}
			policy.update(info);
			// Codes other than 4, 12, 13 and 14 still stop the task and save it, but notify
			// nobody.
			if (flag == 4) {
				listener.onStateChanged(info, 4);
			} else if (flag == 12) {
				listener.onFailure(info, 12);
			} else if (flag == 13) {
				listener.onFailure(info, 13);
			} else if (flag == 14) {
				listener.onFailure(info, 14);
			}
			threads.clear();
		}
	}
}
