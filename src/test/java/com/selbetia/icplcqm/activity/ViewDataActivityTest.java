package com.selbetia.icplcqm.activity;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.image.ImagePreviewPopup;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** View Data and the preview popup that its photos open in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewDataActivityTest extends TestSupport {

    private static final int GREEN = 0xFF2E7D32;
    private final ByteArrayOutputStream png = new ByteArrayOutputStream();
    private String caneData = "{'flag':'0','Msg':'No Records Found','cane_data':[]}";

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREEN);
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        plant.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/images/") ? new MockResponse().setBody(new Buffer().write(png.toByteArray())) : json(caneData);
            }
        });
        loginWithPlant();
    }

    private static String message(ViewDataActivity activity) {
        TextView message = activity.findViewById(R.id.data_message);
        await(() -> message.length() > 0);
        return message.getText().toString();
    }

    @Test
    public void entriesAreListedWithPhotosThatOpenInThePreview() throws Exception {
        caneData = "{'flag':'1','cane_data':[{'main_name':'Rampur Centre','sub_code':'S01','sub_name':'Rampur','vehicle_number':"
                + "'UP14','vehicle_type':'Tractor','img_list':['" + plant.url("/images/1_a.png") + "','" + plant.url("/images/2_b.png") + "']}]}";
        ViewGroup list = Robolectric.setupActivity(ViewDataActivity.class).findViewById(R.id.data_recycler);
        await(() -> list.getChildCount() == 1);
        assertEquals("mobile=9876543210&season=2026-27", plant.takeRequest().getBody().readUtf8());

        View item = list.getChildAt(0);
        assertEquals("Rampur Centre", ((TextView) item.findViewById(R.id.main_name_tx)).getText().toString());
        assertEquals("S01 - Rampur", ((TextView) item.findViewById(R.id.sub_tx)).getText().toString());
        assertEquals("UP14 (Tractor)", ((TextView) item.findViewById(R.id.vehicle_tx)).getText().toString());
        ViewGroup row = item.findViewById(R.id.image_row);
        assertEquals(2, row.getChildCount());
        ImageView thumbnail = (ImageView) row.getChildAt(1);
        await(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0) == GREEN);

        thumbnail.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof ImagePreviewPopup && popup.isShowing());
        ImageView photoView = popup.getContentView().findViewById(R.id.imageview);
        View progress = popup.getContentView().findViewById(R.id.progressBar);
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(64, ((BitmapDrawable) photoView.getDrawable()).getBitmap().getWidth());
        popup.getContentView().findViewById(R.id.close_image_button_popup).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void emptyReplyAndFailureShowMessages() throws Exception {
        assertEquals("No Records Found", message(Robolectric.setupActivity(ViewDataActivity.class)));
        plant.shutdown();
        assertEquals("Server TimeOut", message(Robolectric.setupActivity(ViewDataActivity.class)));
    }

    @Test
    public void previewOfABitmapShowsItBlurredBehindAndDownloadsWithSdCardAndPermission() throws Exception {
        ViewDataActivity activity = Robolectric.setupActivity(ViewDataActivity.class);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ImagePreviewPopup popup = new ImagePreviewPopup(activity, 0, activity.getWindow().getDecorView(),
                plant.url("/images/1_a.png").toString(), bitmap);
        ImageView photoView = popup.getContentView().findViewById(R.id.imageview);
        assertSame(bitmap, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
        Bitmap background = ((BitmapDrawable) ((View) photoView.getParent()).getBackground()).getBitmap();
        assertEquals(20, background.getWidth());
        assertEquals(Color.BLUE, background.getPixel(10, 10));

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
        assertTrue(saved.getName().endsWith("_1_a.png"));
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved.toPath()));
    }
}
