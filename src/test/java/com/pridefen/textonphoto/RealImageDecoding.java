/*
 * Replaces Robolectric's handling of the static MediaStore.Images.Media.getBitmap for tests that
 * load this shadow.
 */
package com.pridefen.textonphoto;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's own shadow answers MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap.
 * This one, named in robolectric.properties, lets the framework really decode the image.
 */
@Implements(MediaStore.Images.Media.class)
public class RealImageDecoding {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        // Calls the framework method through the reflector, so decoding runs for real instead of
        // looping back into this shadow.
        return reflector(Framework.class).getBitmap(resolver, uri);
    }

    @ForType(MediaStore.Images.Media.class)
    interface Framework {

        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }
}
