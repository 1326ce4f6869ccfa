package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Replacement for the image cropper library's screen, which no registry serves. It shows nothing:
 * it crops the source to the largest centred window of the fixed aspect ratio (the whole image
 * when the ratio is not fixed), writes it as a PNG to the cache and returns RESULT_OK with
 * CROP_IMAGE_EXTRA_RESULT. A source that can't be read ends RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        Uri source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        CropImageOptions options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            int width = image.getWidth();
            int height = image.getHeight();
            // Unlike the library, this stub shows no crop window. It cuts the largest centred
            // window of ratio n:o: for a 1000×600 image at 1:1, width is min(1000, 600) = 600 and
            // height is 600, taken from offset 200,0.
            if (options.m) {
                width = Math.min(width, height * options.n / options.o);
                height = width * options.o / options.n;
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                    (image.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                    new CropImage.ActivityResult(Uri.fromFile(file))));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
