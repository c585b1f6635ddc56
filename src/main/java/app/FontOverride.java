/*
 * Loads a font from the app's assets and writes it into a static Typeface field found by
 * reflection, so every later read of that field gets the asset font. A face that a view has
 * already read is not replaced, so this has to run before views take the face.
 */
package app;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (SERIF, MONOSPACE, ...) with a font from the
 * assets, so views and code that use that face draw with the asset font.
 */
public final class FontOverride {

    private FontOverride() {
    }

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // A null target writes the static field itself, which the whole process shares.
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // An unknown field name is only logged, and the default face keeps its old value.
            e.printStackTrace();
        }
    }
}
