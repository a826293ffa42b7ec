/*
 * Mutable static fields shared across the whole process; each stays null until it is first
 * assigned.
 */
package unnamed;

/**
 * The agreement links from the last UiConfig (set by FlutterAuthSdkPlugin, read by
 * AgreementActivity).
 */
public class ProtocolUrls {
    public static String privacyUrl;
    public static String serviceUrl;
}
