package android.app;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import sdk.SdkMark;

import sdkinit.SdkInit;

// take over origin service fields. !!! Need reflection: mCacheIndex
@SdkMark(code = 605)
public abstract class CachedServiceFetcherKGImpl extends SystemServiceRegistry.CachedServiceFetcher {
    
    /**
     * The wrapped fetcher; the fallback in createService casts it, so it must be a
     * SystemServiceRegistry.CachedServiceFetcher.
     */
    public final Object origin;

    static {
        // Runs once, when the class is first initialised and before any instance exists.
        SdkInit.init();
    }

    /**
     * Copies mCacheIndex from origin so this fetcher uses the same per-context cache slot as the
     * one it wraps. The index that super() takes is overwritten here.
     */
    public CachedServiceFetcherKGImpl(Object origin) throws IllegalAccessException, NoSuchFieldException {
        super();
        this.origin = origin;
        Field key = SystemServiceRegistry.CachedServiceFetcher.class.getDeclaredField("mCacheIndex");
        key.setAccessible(true);
        int cacheIndex = (Integer) key.get(origin);
        key.set(this, cacheIndex);
        System.out.println("mCacheIndex = " + cacheIndex);
    }

    // proxy invoking
    @Override
    public Object createService(ContextImpl ctx) throws android.os.ServiceManager.ServiceNotFoundException {
        try {
            Method m = ctx.getClass().getDeclaredMethod("getOuterContext");
            m.setAccessible(true);
            Context context = (Context) m.invoke(ctx);
            System.out.println("invoke createServiceImpl(), ctx = " + ctx + ", outer = " + context);
            return createServiceImpl(ctx, context);
        } catch (Throwable t) {
            t.printStackTrace();
            System.out.println("invoke origin.createService()");
            return ((SystemServiceRegistry.CachedServiceFetcher) origin).createService(ctx);
        }
    }

    public abstract Object createServiceImpl(Context ctx, Context outer);
}
