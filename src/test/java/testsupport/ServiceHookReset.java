package testsupport;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Between tests, puts the platform's own fetchers back where App's service hooks wrapped them
 * (Robolectric's reset of the fetcher table knows only the platform's fetcher classes) and lets the
 * next App.onCreate install the hooks again.
 */
@javax.annotation.Priority(1) // before Robolectric's own reset of the fetcher table
public class ServiceHookReset implements ShadowProvider {

    @Override
    @SuppressWarnings("unchecked")
    public void reset(ClassTracker tracker) {
        try {
            ClassLoader loader = (ClassLoader) tracker;
            Class<?> wrapper = Class.forName("android.app.CachedServiceFetcherKGImpl", false, loader);
            Field table = Class.forName("android.app.SystemServiceRegistry", false, loader).getDeclaredField("SYSTEM_SERVICE_FETCHERS");
            table.setAccessible(true);
            Map<String, Object> fetchers = (Map<String, Object>) table.get(null);
            for (Map.Entry<String, Object> e : fetchers.entrySet()) {
                Object f = e.getValue();
                while (wrapper.isInstance(f)) {
                    f = wrapper.getField("origin").get(f);
                }
                e.setValue(f);
            }
            Class.forName("app.util.AppUtils", false, loader).getField("initialized").setBoolean(null, false);
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            // nothing hooked in this sandbox (or no App flag yet)
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
