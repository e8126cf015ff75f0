package app.core.collect.storage.cache;

/**
 * One collected record kept in memory instead of the database.
 */
public class CacheRecord {
    public String type;
    public String business;
    public String data;
    public long time;

    public CacheRecord(String type, String business, String data, long time) {
        this.type = type;
        this.business = business;
        this.data = data;
        this.time = time;
    }
}
