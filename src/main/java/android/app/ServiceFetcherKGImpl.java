package android.app;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import sdk.SdkMark;

import sdkinit.SdkInit;

@SdkMark(code = 605)
public abstract class ServiceFetcherKGImpl extends SystemServiceRegistryKG.CachedServiceFetcher {
    
    public final Object origin;

    static {
        SdkInit.init();
    }

    public ServiceFetcherKGImpl(Object origin) throws IllegalAccessException, NoSuchFieldException {
        super(0);
        this.origin = origin;

        // Takes mContextCacheIndex from origin so both fetchers share one cache slot. Throws
        // NoSuchFieldException if the field is absent.
        Field key = SystemServiceRegistryKG.CachedServiceFetcher.class.getDeclaredField("mContextCacheIndex");
        key.setAccessible(true);
        int cacheIndex = (Integer) key.get(origin);
        key.set(this, cacheIndex);
        System.out.println("mContextCacheIndex = " + cacheIndex);
    }

    @Override
    public Object createService(ContextImpl ctx) {
        try {
            Method m = ctx.getClass().getDeclaredMethod("getOuterContext");
            m.setAccessible(true);
            Context context = (Context)m.invoke(ctx);
            System.out.println("invoke createServiceImpl(), ctx = " + ctx + ", outer = " + context);
            return createServiceImpl(ctx, context);
        } catch (Throwable t) {
            t.printStackTrace();
            System.out.println("invoke origin.createService()");
            return ((SystemServiceRegistryKG.CachedServiceFetcher)origin).createService(ctx);
        }
    }

    public abstract Object createServiceImpl(Context ctx, Context outer);
}
