/*
 * Abstract Android Service with no members of its own; DownloadService extends it.
 */
package download;

import android.app.Service;

public abstract class BaseService extends Service {}
