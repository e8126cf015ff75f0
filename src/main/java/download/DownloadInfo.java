/*
 * Serializable description of a downloadable package: its name, version name and code, url, md5,
 * class id and state.
 */
package download;

import java.io.Serializable;

import app.util.text.StringBuilders;

public class DownloadInfo implements Serializable {
    public String name;
    public String versionName;
    public String versionCode;
    public String url;
    public String md5;
    public int classId;

    public int state = 0;//当前状态


    @Override
    public String toString() {

        // Leaves out md5 and state, prints classId under the label code, and puts a line break
        // before versionCode.
        return StringBuilders.appendAll(StringBuilders.newBuilder("{name:").append(name)
                .append(",versionName:").append(versionName)
                .append(",\n versionCode:").append(versionCode)
                .append(",url:").append(url)
                .append(",code:"), classId, "}").toString();
    }
}
