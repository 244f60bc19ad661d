package app.image;

import android.os.Environment;

/**
 * Whether external storage is mounted and writable.
 */
public final class SdCardUtils {

    private SdCardUtils() {
    }

    public static boolean isSdCardPresent() {
        // MEDIA_MOUNTED means readable and writable. A read-only mount reports
        // MEDIA_MOUNTED_READ_ONLY, so it yields false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
