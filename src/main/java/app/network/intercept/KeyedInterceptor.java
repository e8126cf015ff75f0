/*
 * Base OkHttp interceptor whose equality and hash come only from getKey, so collections treat
 * instances with the same key as one.
 */
package app.network.intercept;

import okhttp3.Interceptor;

/**
 * 以getKey()区分的拦截器，key相同即视为同一拦截器
 */
public abstract class KeyedInterceptor implements Interceptor {
    /**
     * Must not return null, because equals and hashCode call methods on it.
     */
    public abstract String getKey();

    //按key比较是否为同一拦截器
    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }else if(!(obj instanceof KeyedInterceptor)){
            return false;
        }

        KeyedInterceptor interceptor = (KeyedInterceptor) obj;
        return getKey().equals(interceptor.getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
