/*
 * Prefixes a non-empty uri with the fixed site base; a null or empty uri yields an empty string.
 */
package app.model;

public final class SiteUrlsKt {

    public static final String buildSiteUrl( String uri) {

        if (uri == null || uri.length() == 0) {
            return "";
        }

        String url = "https://app-site.example/" + uri;

        return url;
    }
}
