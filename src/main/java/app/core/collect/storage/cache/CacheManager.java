package app.core.collect.storage.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The records collected in memory only (not in the database), by type.
 */
public final class CacheManager {

    private static final CacheManager instance = new CacheManager();

    public final Map<String, List<CacheRecord>> records = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }
}
