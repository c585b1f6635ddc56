/*
 * Base address for API requests and the public web site root.
 */
package ir.bradenex.winka.remote;

public final class ServiceHelperKt {
    public static final String BASE_URL = "https://service.example:3000/api/";
    public static final String WEB_SITE_URL = "https://service.example";
}
