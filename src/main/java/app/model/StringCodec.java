/*
 * Turns strings into Base64 text of their UTF-8 bytes and back again.
 */
package app.model;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes preference keys and values as Base64 of their UTF-8 bytes, so they are not stored as
 * plain text. unwrap(wrap(s)) gives s back, and unwrap("") is "".
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String wrap(String value) {
        // NO_WRAP keeps the result on one line whatever its length, so an encoded key stays a
        // single token.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String unwrap(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
