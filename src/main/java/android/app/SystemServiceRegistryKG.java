package android.app;

/**
 * The tree's own copy of the old fetcher shape (ctor with an index, createService without throws), kept
 * under its own name so the platform's SystemServiceRegistry is the one loaded at run time.
 */
public final class SystemServiceRegistryKG {

    public interface ServiceFetcher<T> {
        T getService(ContextImpl ctx);
    }

    public static abstract class CachedServiceFetcher<T> implements ServiceFetcher<T> {

        public CachedServiceFetcher() {
            System.out.print("init fake CachedServiceFetcher");
        }

        /**
         * The index is ignored; subclasses set the cache index themselves.
         */
        public CachedServiceFetcher(int index) {
        }

        /**
         * Final, so subclasses can customise only createService, never the lookup.
         */
        @Override
        public final T getService(ContextImpl ctx) {
            System.out.print("getService");
            // the created service is dropped; this stub always returns null
            if (System.currentTimeMillis() % 2 == 0) {
                createService(ctx);
            }
            return null;
        }

        public abstract T createService(ContextImpl ctx);
    }
}
