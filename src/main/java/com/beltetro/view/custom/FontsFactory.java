/*
 * Loads typefaces from assets and memoizes them in a shared static map keyed by name, so each name
 * is read from assets once.
 */
package com.beltetro.view.custom;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontsFactory {
    public static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface getFont(Context context, String typeString) {
        Typeface elem = null;
        if(cache.containsKey(typeString)) {
            elem = cache.get(typeString);
        } else {
            // A load that throws or yields null is not cached, so that call returns null and later
            // calls retry.
            try {
                String fontFileName = getFontLocation(typeString);
                Typeface font = Typeface.createFromAsset(context.getAssets(), fontFileName);
                if(font != null) {
                    cache.put(typeString, font);
                    elem = font;
                }
            } catch (Throwable exc) {
                exc.printStackTrace();
            }
        }
        return elem;
    }

    public static String getFontLocation(String typeString) {
        // Example: "Bold" maps to "fonts/Bold.ttf" inside the assets folder.
        return "fonts/" + typeString + ".ttf";
    }
}
