package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement for the image cropper library's result holder, which no registry serves.
 */
public class CropImage {

    /** What CropImageActivity hands back under CROP_IMAGE_EXTRA_RESULT: c is the cropped image. */
    public static class ActivityResult implements Parcelable {

        /**
         * Only the cropped image's URI is carried, whereas the library's result also holds the
         * original URI, any error, the crop points and the rotation.
         */
        public final Uri c;

        public ActivityResult(Uri c) {
            this.c = c;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(c, flags);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult((Uri) in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
