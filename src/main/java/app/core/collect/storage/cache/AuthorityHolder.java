package app.core.collect.storage.cache;

/**
 * The authority of the data-collection provider (CommonProvider in the manifest).
 */
public final class AuthorityHolder {

    public static final String AUTHORITY = "com.zaltatro.virtualsinger.datacollect";

    private AuthorityHolder() {
    }

    public static String getAuthority() {
        return AUTHORITY;
    }
}
