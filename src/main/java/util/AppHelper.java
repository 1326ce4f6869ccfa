/*
 * Static helpers around picking an image. The camera writes into a fixed cache file exposed
 * through the app's FileProvider, and the chooser offers it beside the gallery. The result is read
 * back as the picked Uri, or as the camera file when no Uri comes back. The permission checks let
 * a caller decide whether to ask first.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

/**
 * State shared between the screens, and the gallery and camera pick.
 */
public class AppHelper {

    /** Index in the editor's quote list of the quote QuoteActivity shows. */
    public static int quotePosition;
    public static boolean textFromQuote;
    public static boolean shareFromList;

    /** The file the camera writes its photo to. */
    public static File cameraFile(Context context) {
        // The name is fixed, so each photo replaces the one before.
        return new File(context.getCacheDir(), "camera.jpg");
    }

    /** The content Uri under which the app's FileProvider hands out the file. */
    public static Uri shareUri(Context context, File file) {
        // The authority is the package name plus .provider and must match the provider declared
        // for the app. A file outside that provider's configured paths is rejected.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static boolean isCameraPermissionRequired(Context context) {
        // Before API 23, permissions are granted at install time.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // True only when the manifest requests CAMERA and it is not granted; an app that
            // declares it must hold it before starting the capture intent.
            return requested != null && Arrays.asList(requested).contains(Manifest.permission.CAMERA)
                    && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A chooser over the gallery pick, with the camera as an extra choice; the result comes back under 200. */
    public static void startPickImageActivity(Activity activity) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, cameraFile(activity)))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "Select picture")
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, 200);
    }

    /** The picked image, or the camera's photo when the result names none. */
    public static Uri getPickedImageUri(Context context, Intent data) {
        // A gallery pick names its content. A camera shot written to EXTRA_OUTPUT usually comes
        // back with no data, so the cache file is used instead.
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return Uri.fromFile(cameraFile(context));
    }

    /** True when READ_EXTERNAL_STORAGE is not granted and the image can't be opened without it. */
    public static boolean isReadPermissionRequired(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Tries to open the image. A null stream, or any failure such as a missing file or refused
        // access, means the permission is needed.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null;
        } catch (Exception e) {
            return true;
        }
    }
}
