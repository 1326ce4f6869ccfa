/*
 * Static fields carry the picture between screens, because the text screen returns only a result
 * code.
 */
package data;

import android.graphics.Bitmap;

/**
 * Hands the picture made by the text or quote screen, and its opacity (0..255), to the editor.
 */
public class TextBitmapHolder {

    public static Bitmap bitmap;
    public static int opacity = 255;
}
