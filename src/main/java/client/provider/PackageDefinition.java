package client.provider;

/** Package definition. */
public class PackageDefinition {
    /**
     * Package name of the app.
     */
    public static final String PACKAGE_DEFINITION = "nl.kabeltex.multiscreen";
}
