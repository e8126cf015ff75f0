package app.core.collect.storage.cache;

/**
 * The authority of the data-collection provider (CommonProvider, as the manifest registers it).
 */
public final class AuthorityHolder {

    private AuthorityHolder() {
    }

    public static String getAuthority() {
        return "com.zaltatro.virtualsinger.datacollect";
    }
}
