/*
 * Static helpers shared across the app: the server address and port (from system properties, with
 * ServiceHelperKt.WEB_SITE_URL and 3000 as defaults), density conversion, toasts, a connectivity
 * check, the installed version code, and conversion between ASCII and Persian digits in both
 * directions. Every digit helper ends in formatNumber or normalize, so the many names all give one
 * of two results. formatDuration builds the hh:mm:ss text, which callers then pass through a digit
 * converter.
 */
package app.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.remote.ServiceHelperKt;

import java.util.Locale;

public final class AppUtils {

    /**
     * The game server's socket address, "address:port". The system properties winka.server.address
     * and winka.server.port point it at another server.
     */
    public static final String SERVER_ADDRESS = System.getProperty("winka.server.address", ServiceHelperKt.WEB_SITE_URL);
    /**
     * Both properties are read once, when the class is first loaded, so they must be set before
     * then to take effect.
     */
    public static final String SERVER_PORT = System.getProperty("winka.server.port", "3000");

    /**
     * Image paths from the server are joined to this with a slash. Both names hold one value.
     */
    public static final String BASE_URL = ServiceHelperKt.WEB_SITE_URL;
    public static final String baseUrl = BASE_URL;

    private static final String PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹";
    private static final String ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩";

    private AppUtils() {
    }

    public static float dpToPx(int dp, Context context) {
        // The result is not rounded, unlike the Kotlin dpToPx, which truncates: 10 dp at density
        // 2.625 gives 26.25.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, or one that is still connecting, the result is false.
        return info != null && info.isConnected();
    }

    /**
     * The installed app's version code, as the manifest gives it. Needs MainApplication.instance,
     * which is set when the application starts.
     */
    public static int getAppVersion() {
        try {
            // Flag 0 asks for no extra package details, and only versionCode is read.
            return MainApplication.instance.getPackageManager()
                    .getPackageInfo(MainApplication.instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Replaces each ASCII digit with its Persian digit and leaves every other character, e.g.
     * "12:05" becomes "۱۲:۰۵".
     */
    public static String formatNumber(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // c - '0' gives the digit's index, e.g. '7' picks the eighth character of
            // PERSIAN_DIGITS. Only the ten ASCII digits change, so text that already has Persian
            // digits passes through unchanged.
            sb.append(c >= '0' && c <= '9' ? PERSIAN_DIGITS.charAt(c - '0') : c);
        }
        return sb.toString();
    }

    /**
     * This method and the seven below it are other names for formatNumber and give the same
     * result.
     */
    public static String localizeDigits(String text) {
        return formatNumber(text);
    }

    public static String toLocalDigits(String text) {
        return formatNumber(text);
    }

    public static String toPersian(String text) {
        return formatNumber(text);
    }

    public static String formatText(String text) {
        return formatNumber(text);
    }

    public static String formatDigits(String text) {
        return formatNumber(text);
    }

    public static String convertDigits(String text) {
        return formatNumber(text);
    }

    public static String format(String text) {
        return formatNumber(text);
    }

    public static String localize(String text) {
        return formatNumber(text);
    }

    /**
     * Replaces Persian and Arabic-Indic digits with ASCII ones, e.g. "۰۹۱۲" becomes "0912".
     */
    public static String normalize(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Persian digits are looked up first, then Arabic-Indic ones. A character found in
            // neither string keeps its place, so ASCII digits and letters pass through.
            int digit = PERSIAN_DIGITS.indexOf(c);
            if (digit < 0) {
                digit = ARABIC_DIGITS.indexOf(c);
            }
            // '0' + digit turns the index back into an ASCII digit, e.g. index 9 gives '9'.
            sb.append(digit < 0 ? c : (char) ('0' + digit));
        }
        return sb.toString();
    }

    public static String normalizeDigits(String text) {
        return normalize(text);
    }

    /**
     * Seconds as hh:mm:ss, e.g. 3725 becomes "01:02:05".
     */
    public static String formatDuration(long seconds) {
        // Hours do not wrap at 24, so 90000 seconds gives "25:00:00". Locale.US keeps the digits
        // ASCII so that formatNumber can convert them afterwards.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static String formatSeconds(long seconds) {
        return formatDuration(seconds);
    }
}
