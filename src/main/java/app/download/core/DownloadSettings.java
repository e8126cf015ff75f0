/*
 * Holds the network and download options one task runs with. getInstance builds one shared copy on
 * first use, under a lock, while each DownloadTask makes its own. isAllowed asks policyCheck
 * whether a network is present and returns true when no check is set.
 */
package app.download.core;

import java.util.Hashtable;

public final class DownloadSettings {
    public static DownloadSettings instance;
    public Hashtable<String, String> headers;
    public NetworkType networkType;
    public boolean blockEnabled;
    public long retryDelay;
    public boolean mobileNetwork;
    public boolean resumeEnabled;
    public int bufferSize;
    public int blockSize;
    public int maxThreads;
    
    public NetInfo policyCheck;
    
    public static synchronized DownloadSettings getInstance() {
        if (instance == null) {
            instance = new DownloadSettings();
        }
        return instance;
    }
    
    public boolean isAllowed() {
        NetInfo check = this.policyCheck;
        if (check != null) {
            return check.hasNetwork();
        }
        return true;
    }
}
