package app.common.util.log;

/**
 * The media engine's logger under the name MVTools uses: base.android.common.log.Logger.
 */
public class LogHelper extends base.android.common.log.Logger {
}
