package com.selbetia.icplcqm.activity;

import static com.selbetia.icplcqm.TestSupport.await;
import static com.selbetia.icplcqm.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;
import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.TestSupport;
import com.selbetia.icplcqm.helper.ImagePickerActivity;
import com.selbetia.icplcqm.model.TokenDetailsResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CQMFormActivityTest {

    private static final String TOKEN = "{\"flag\":1,\"name\":\"Ramesh Patel\",\"season\":\"2026-27\",\"tokenDetails\":[{"
            + "\"sub_code\":\"S01\",\"main_name\":\"Rampur Centre\",\"village_name\":\"Rampur\",\"circle_code\":\"C01\","
            + "\"shift\":\"A\",\"farmer_name\":\"Ramesh Patel\",\"ho_no\":\"12\",\"variety\":\"Co 0238\",\"season\":\"2026-27\","
            + "\"area\":\"1.5\",\"sowing_date\":\"2025-11-10\",\"harvest_date\":\"2026-12-01\",\"yield\":\"820\","
            + "\"fertilizer\":\"Urea\",\"pesticide\":\"Chlorpyrifos\",\"plot_number\":\"P-45\",\"zone_code\":\"Z01\","
            + "\"grower_code\":\"G1001\"}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer plant;

    @Before
    public void setUp() throws Exception {
        CQMFormActivity.attachedFilePaths.clear();
        plant = new MockWebServer();
        plant.start();
        TestSupport.loginWithPlant(plant);
    }

    @After
    public void tearDown() throws Exception {
        plant.shutdown();
    }

    /** The form as SearchTokenActivity opens it, the details passed through a Parcel. */
    private CQMFormActivity openForm() {
        Parcel parcel = Parcel.obtain();
        new Gson().fromJson(TOKEN, TokenDetailsResp.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = new Intent(app, CQMFormActivity.class)
                .putExtra("TOKEN_DTL", TokenDetailsResp.CREATOR.createFromParcel(parcel))
                .putExtra("TOKEN_NUMBER", "1001");
        parcel.recycle();
        return Robolectric.buildActivity(CQMFormActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fieldsArePrefilledFromTheToken() {
        CQMFormActivity form = openForm();
        assertEquals("Ramesh Patel", text(form, R.id.name_tx));
        assertEquals("Co 0238", text(form, R.id.variety_tx));
        assertEquals("2026-27", text(form, R.id.season_tx));
        assertEquals("1.5", text(form, R.id.area_tx));
        assertEquals("2025-11-10", text(form, R.id.sowing_date_tx));
        assertEquals("2026-12-01", text(form, R.id.harvest_date_tx));
        assertEquals("820", text(form, R.id.yeild_tx));
        assertEquals("Urea", text(form, R.id.fertilizer_tx));
        assertEquals("Chlorpyrifos", text(form, R.id.pesticide_tx));
    }

    @Test
    public void grantedPermissionsLeadToThePickerWhosePhotoFillsTheSlot() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CQMFormActivity form = openForm();
        form.findViewById(R.id.ref_img2).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ADD REF IMAGE 2", ((TextView) options.findViewById(R.id.alertTitle)).getText().toString());
        options.getListView().performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(222, pick.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes a 1600x1200 photo, green between red 200-pixel side bands, into the shared Uri.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 200, 1200, red);
        new Canvas(photo).drawRect(1400, 0, 1600, 1200, red);
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals(1, CQMFormActivity.attachedFilePaths.size());
        Bitmap picked = BitmapFactory.decodeFile(CQMFormActivity.attachedFilePaths.get(0));
        assertEquals(1000, picked.getWidth());
        assertEquals(1000, picked.getHeight());
        for (int[] corner : new int[][]{{2, 2}, {997, 997}}) {
            int pixel = picked.getPixel(corner[0], corner[1]);
            assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
        }
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) form.findViewById(R.id.ref_img2)).getDrawable();
        assertEquals(1000, shown.getBitmap().getWidth());

        shadowOf(picker).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void permanentDenialOffersTheAppSettings() {
        CQMFormActivity form = openForm();
        form.findViewById(R.id.ref_img1).performClick();
        Intent dexterIntent = shadowOf(form).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied});
        await(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.permission_459_title_dialog), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        shadowOf(form).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(form).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.selbetia.icplcqm", settings.getDataString());
    }

    @Test
    public void submitWithoutAPhotoAsksForOne() {
        openForm().findViewById(R.id.submit_btn).performClick();
        assertEquals("Please Attach File", ShadowToast.getTextOfLatestToast());
        assertEquals(0, plant.getRequestCount());
    }

    private File attachPhoto() throws Exception {
        File photo = new File(app.getCacheDir(), "camera/picked_1.jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        CQMFormActivity.attachedFilePaths.add(photo.getPath());
        return photo;
    }

    private static String part(String body, String name) {
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + name + "\"")) + 4;
        return body.substring(start, body.indexOf("\r\n--", start));
    }

    @Test
    public void acceptedSubmitClearsTheSlotsAndCloses() throws Exception {
        File photo = attachPhoto();
        plant.enqueue(json("{\"flag\":\"1\",\"Msg\":\"Saved entry 1\"}"));
        CQMFormActivity form = openForm();
        ((EditText) form.findViewById(R.id.remarks_tx)).setText("Good cane");
        form.findViewById(R.id.submit_btn).performClick();
        await(form::isFinishing);

        RecordedRequest request = plant.takeRequest();
        assertEquals("/api/submit_cqm", request.getPath());
        String body = request.getBody().readUtf8();
        assertEquals(19, body.split("Content-Disposition: form-data").length - 1);
        assertTrue(body.contains("name=\"extra_picture[]\"; filename=\"picked_1.jpg\""));
        assertEquals("1001", part(body, "token"));
        assertEquals("9876543210", part(body, "mobile"));
        assertEquals("Good cane", part(body, "remarks"));
        assertEquals("G1001", part(body, "grower_code"));
        assertEquals("Rampur", part(body, "village_name"));
        assertEquals("Saved entry 1", ShadowToast.getTextOfLatestToast());
        assertTrue(CQMFormActivity.attachedFilePaths.isEmpty());
        assertFalse(photo.exists());
    }

    @Test
    public void refusedSubmitShowsTheReasonAndKeepsThePhotos() throws Exception {
        File photo = attachPhoto();
        plant.enqueue(json("{\"flag\":\"0\",\"Msg\":\"Token 1001 not found\"}"));
        CQMFormActivity form = openForm();
        form.findViewById(R.id.submit_btn).performClick();
        await(() -> plant.getRequestCount() == 1 && ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Token 1001 not found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CQMFormActivity.attachedFilePaths.size());
        assertTrue(photo.exists());
        assertFalse(form.isFinishing());
    }
}
