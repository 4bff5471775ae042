/*
 * Loads every file in the assets "fonts" folder into a static map of Typefaces on the first
 * getTypeface call, then serves all later calls from that map; fontsLoaded keeps loadFonts from
 * running more than once.
 */
package ixbefen.escalatingring.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.HashMap;

public class AssetFontLoader {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();
    private static boolean fontsLoaded = false;
    private static String fontsDir = "fonts";

    public static Typeface getTypeface(Context context, String asset) {

        if (!fontsLoaded) loadFonts(context);

        // Removes "fonts/" from the name, so "fonts/a.ttf" and "a.ttf" both find the key "a.ttf";
        // unknown names yield null.
        return fontCache.get(asset.replace(fontsDir + "/", ""));
    }

    private static void loadFonts(Context context) {
        String[] fonts = listAssetFonts(context, fontsDir);

        for (int i = 0; i < fonts.length; i++) {
            String asset = fontsDir + "/" + fonts[i];
            fontCache.put(fonts[i], Typeface.createFromAsset(context.getAssets(), asset));
        }

        fontsLoaded = true;
    }

    private static String[] listAssetFonts(Context context, String directory) {
        String[] fileNames = null;
        try {
            fileNames = context.getAssets().list(directory);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileNames;
    }
}
