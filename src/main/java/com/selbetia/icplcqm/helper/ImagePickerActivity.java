/*
 * Shows no layout of its own. When launched with image_picker_option 0 it starts the camera at
 * once; any other start cancels. On return, the camera's cache file is decoded, optionally cropped
 * and scaled, and saved as a new JPEG, and that file's Uri is handed back. The pending camera file
 * is kept in the saved state because this activity can be recreated while the camera is open.
 */
package com.selbetia.icplcqm.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a photo with the camera into a cache file shared through MyFileProvider, crops it to the
 * locked aspect ratio, scales it within the maximum width and height, and returns the file's Uri
 * under "path". Extras as CQMFormActivity.openImagePicker puts them.
 */
public class ImagePickerActivity extends AppCompatActivity {

    public static final int REQUEST_IMAGE_CAPTURE = 0;
    private static final String KEY_CAMERA_FILE = "camera_file";

    private File cameraFile;

    public interface ImagePickerListener {
        void onPick();

        void cancel();
    }

    /**
     * Both the single item and the cancel button reach the listener; dismissing the dialog any
     * other way calls neither.
     */
    public static void showImagePickerOptions(Context context, ImagePickerListener listener, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(new String[]{"Take a picture"}, (dialog, which) -> listener.onPick())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.cancel())
                .show();
    }

    /** Deletes the photos that the picker left in the cache. */
    public static void cleanUp(Context context) {
        // listFiles gives null when the directory does not exist yet; only the directory's direct
        // files are deleted.
        File[] files = imageDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File imageDir(Context context) {
        return new File(context.getCacheDir(), "camera");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation only the path is restored and the camera is not relaunched;
        // onActivityResult then reads that file.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
        } else if (getIntent().getIntExtra("image_picker_option", -1) == 0) {
            takeCameraImage();
        } else {
            setResultCancelled();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, cameraFile.getPath());
        }
    }

    private void takeCameraImage() {
        File dir = imageDir(this);
        dir.mkdirs();
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        // The camera app gets a content Uri from the provider registered under this package name
        // plus .provider, not a raw file path.
        Uri uri = MyFileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decoded only on RESULT_OK. decodeFile returns null for a missing or unreadable file, so
        // a cancelled or failed capture ends as a cancel.
        Bitmap photo = resultCode == RESULT_OK ? BitmapFactory.decodeFile(cameraFile.getPath()) : null;
        if (requestCode != REQUEST_IMAGE_CAPTURE || photo == null) {
            setResultCancelled();
            return;
        }
        Intent intent = getIntent();
        if (intent.getBooleanExtra("lock_aspect_ratio", false)) {
            // The ratio is read from aspect_ratio_x and aspect_ratio_Y, and each defaults to 1.
            photo = cropToRatio(photo, intent.getIntExtra("aspect_ratio_x", 1), intent.getIntExtra("aspect_ratio_Y", 1));
        }
        if (intent.getBooleanExtra("set_bitmap_max_width_height", false)) {
            // A missing limit defaults to the photo's own side, which leaves that side
            // unconstrained.
            photo = scaleWithin(photo, intent.getIntExtra("max_width", photo.getWidth()), intent.getIntExtra("max_height", photo.getHeight()));
        }
        File picked = new File(imageDir(this), "picked_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResultCancelled();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(picked)));
        finish();
    }

    /** The largest centred part of the bitmap whose sides stand in the ratio x : y. */
    static Bitmap cropToRatio(Bitmap bitmap, int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Compares width/height with x/y by cross-multiplying in long, so the products cannot
        // overflow int; both ratio terms must be positive. For 4000 x 3000 at 1 : 1, 4000 > 3000,
        // so width becomes 3000.
        if ((long) width * y > (long) height * x) {
            width = (int) ((long) height * x / y);
        } else {
            height = (int) ((long) width * y / x);
        }
        // The offsets centre the crop: (4000 - 3000) / 2 = 500, which gives a 3000 x 3000 square
        // starting at x 500.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    /** Scales the bitmap down, keeping its ratio, until it fits in maxWidth by maxHeight. */
    static Bitmap scaleWithin(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Capped at 1 so the bitmap is never enlarged. Fitting 3000 x 3000 into 1000 x 800 gives
        // min(0.333, 0.267) = 0.267, so the result is 800 x 800.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale == 1f) {
            return bitmap;
        }
        // Math.max keeps a tiny side from rounding to 0, which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private void setResultCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
