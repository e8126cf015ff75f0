/*
 * One process-wide instance holds records by type in a concurrent map.
 */
package app.core.collect.storage.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The records kept in memory, by type.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    /**
     * Lists stored in it get no locking from the map.
     */
    public final Map<String, List<CacheRecord>> records = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }
}
