/*
 * Checks what the application sets up at start. MainApplication.instance is the Robolectric
 * application, its preference storage is the SharedPreferences-backed type, the repository reaches
 * the game server, and the default serif and monospace typefaces are replaced by bundled fonts. A
 * second test writes a token and a version-check time through the storage. It then reads the raw
 * preferences file to confirm both values read back but are not stored in plain form.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;

import ir.bradenex.winka.data.AppSharedPreferenceStorage;
import ir.bradenex.winka.data.WinkaRepository;
import ir.bradenex.winka.model.response.GetLatestVersionResponse;

import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;

/** The application's start: injected storage and API, fonts; the storage's encoded values. */
public class ApplicationTest extends AppTest {

    @Test
    public void startInjectsStorageAndWorkingApiAndSetsFonts() throws Exception {
        MainApplication app = MainApplication.instance;
        assertSame(context(), app);
        assertTrue(app.preferenceStorage instanceof AppSharedPreferenceStorage);

        // The repository's reply must carry exactly what the server was given: version 1000107
        // with the force flag set.
        server.setLatestVersion(1000107, true);
        // runBlocking calls the suspend function from Java by passing the continuation as the
        // lambda's second argument. The result comes back as Object, hence the cast.
        GetLatestVersionResponse latest = (GetLatestVersionResponse) BuildersKt.runBlocking(
                EmptyCoroutineContext.INSTANCE, (scope, cont) -> WinkaRepository.INSTANCE.getLatestVersion(cont));
        assertEquals(1000107, latest.getData().getVersion());
        assertTrue(latest.getData().isForce());

        // SERIF and MONOSPACE are the bundled light and heavy faces, no longer the system ones
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/Yekan Bakh FA 03 Light.ttf"), Typeface.SERIF);
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/Yekan Bakh FA 07 Heavy.ttf"), Typeface.MONOSPACE);
        // Shows the replacement took effect: a newly created serif face differs from what
        // Typeface.SERIF now holds.
        assertNotEquals(Typeface.create("serif", Typeface.NORMAL), Typeface.SERIF);
    }

    @Test
    public void storageReadsBackTokenAndVersionCheckTimeStoredEncoded() {
        AppSharedPreferenceStorage storage = MainApplication.instance.preferenceStorage;
        // A fresh store reads back an empty token and a zero time rather than null.
        assertEquals("", storage.getAccessToken());
        assertEquals(0L, storage.getTimeCheckVersion());

        storage.setAccessToken("tok-9f3a");
        // Setting null leaves the token in place; the value read back is still the earlier one.
        storage.setAccessToken(null);
        storage.setTimeCheckVersion(1700000000123L);
        assertEquals("tok-9f3a", storage.getAccessToken());
        assertEquals(1700000000123L, storage.getTimeCheckVersion());

        Map<String, ?> raw = context().getSharedPreferences("winka_app", Context.MODE_PRIVATE).getAll();
        // Two entries, one for the token and one for the time, with neither the key nor the values
        // readable in the raw map.
        assertEquals(2, raw.size());
        String stored = raw.toString();
        assertFalse(stored, stored.contains("tok-9f3a"));
        assertFalse(stored, stored.contains("1700000000123"));
        assertFalse(stored, stored.contains("access_token"));

        // Setting null for the time makes it read back as 0.
        storage.setTimeCheckVersion(null);
        assertEquals(0L, storage.getTimeCheckVersion());
    }
}
