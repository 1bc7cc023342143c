package client.provider;

/**
 * Holds the authority string that content URIs for this provider use.
 */
public class FokusOnContentProvider {
    /**
     * Authority of the content provider
     */
    public static final String CONTENT_AUTHORITY = "com.fokuson.android.kabeltex.multiscreen.FokusOnContentProvider";
}
