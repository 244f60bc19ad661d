package app.image;

import static com.selbetia.icplcqm.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbetia.icplcqm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewPopupTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    private final View anchor = activity.getWindow().getDecorView();

    @Test
    public void givenBitmapShowsOverABlurredCopyAndCloseDismisses() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ImagePreviewPopup popup = new ImagePreviewPopup(activity, 0, anchor, "http://127.0.0.1/unused.jpg", bitmap);
        ImageView photoView = popup.getContentView().findViewById(R.id.imageview);
        assertSame(bitmap, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
        Bitmap background = ((BitmapDrawable) ((View) photoView.getParent()).getBackground()).getBitmap();
        assertEquals(20, background.getWidth());
        assertEquals(Color.BLUE, background.getPixel(10, 10));
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.progressBar).getVisibility());

        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        popup.getContentView().findViewById(R.id.close_image_button_popup).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void downloadNeedsAnSdCardAndThePermissionThenSavesTheFile() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5};
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(image)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(image)));
        server.start();
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        ImagePreviewPopup popup = new ImagePreviewPopup(activity, 0, anchor, server.url("/images/1_1_a.png").toString(), bitmap);
        View download = popup.getContentView().findViewById(R.id.download);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        download.performClick();
        assertEquals("SD Card not found", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        download.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(300, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.performClick();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Downloaded at: "));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("Downloaded at: ".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "saved_images"), saved.getParentFile());
        assertTrue(saved.getName().endsWith("_1_1_a.png"));
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        server.shutdown();
    }
}
