package app.core.collect.storage.cache;

/**
 * One collected record kept in memory: its type, business, data and time.
 */
public class CacheRecord {

    public final String type;
    public final String business;
    public final String data;
    public final long time;

    public CacheRecord(String type, String business, String data, long time) {
        this.type = type;
        this.business = business;
        this.data = data;
        this.time = time;
    }
}
