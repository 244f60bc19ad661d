/*
 * Tests CQMFormActivity opened with token details that pass through a Parcel. With permissions
 * granted, an image slot leads to an options dialog, ImagePickerActivity and the camera, and the
 * picked photo ends up square in the slot and in attachedFilePaths. A permanent denial leads to a
 * dialog that opens the app's settings. Submitting checks for token data and a photo, then posts
 * one multipart request to the plant server and closes only on flag 1.
 */
package com.selbetia.icplcqm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CQMFormActivityTest extends TestSupport {

    /** The token's details that the form shows or sends; each one's value in the test is its own name. */
    private static final String[] DETAILS = {"variety", "season", "area", "sowing_date", "harvest_date", "yield", "fertilizer",
            "pesticide", "plot_number", "zone_code", "circle_code", "grower_code", "village_name", "farmer_name"};

    @Before
    public void setUp() {
        loginWithPlant();
    }

    /** The form as SearchTokenActivity opens it, the details passed through a Parcel. */
    private CQMFormActivity openForm() {
        Parcel parcel = Parcel.obtain();
        // The JSON holds flag 1, the name Ramesh and a single detail entry: shift A plus each
        // entry of DETAILS mapped to its own name.
        StringBuilder token = new StringBuilder("{'flag':1,'name':'Ramesh','tokenDetails':[{'shift':'A'");
        for (String detail : DETAILS) {
            token.append(",'").append(detail).append("':'").append(detail).append("'");
        }
        // Writing to a Parcel and reading back exercises TokenDetailsResp's Parcelable code, as a
        // real intent extra would.
        new Gson().fromJson(token + "}]}", TokenDetailsResp.class).writeToParcel(parcel, 0);
        // Without rewinding, reading would begin where writing ended and find no data.
        parcel.setDataPosition(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CQMFormActivity.class)
                .putExtra("TOKEN_DTL", TokenDetailsResp.CREATOR.createFromParcel(parcel)).putExtra("TOKEN_NUMBER", "1001");
        return Robolectric.buildActivity(CQMFormActivity.class, intent).setup().get();
    }

    @Test
    public void grantedPermissionsLeadToThePickerWhosePhotoFillsTheSlot() throws Exception {
        // With both permissions already granted, the click goes straight to the options dialog
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CQMFormActivity form = openForm();
        form.findViewById(R.id.ref_img2).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ADD REF IMAGE 2", ((TextView) options.findViewById(R.id.alertTitle)).getText().toString());
        // The first option starts the picker for result with request code 222.
        options.getListView().performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(222, pick.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 1600x1200 green photo with a 200-pixel red strip down its left edge, so the test can
        // see which part survives the crop.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 200, 1200, red);
        // The picker names an output Uri in the camera intent, and the photo is written there as
        // if the camera had taken it.
        try (OutputStream out = picker.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The same result is delivered a second time, and only one path remains, so filling a slot
        // again does not add another entry.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, form.attachedFilePaths.size());
        Bitmap picked = BitmapFactory.decodeFile(form.attachedFilePaths.get(0));
        // The 1600x1200 photo ends up square at 1000x1000.
        assertEquals(1000, picked.getWidth());
        assertEquals(1000, picked.getHeight());
        // The corner pixel is not red, so the strip at x 0 to 199 was cut away when the photo was
        // made square.
        assertTrue(Color.red(picked.getPixel(2, 2)) < 60);
        assertEquals(1000, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.ref_img2)).getDrawable()).getBitmap().getWidth());

        shadowOf(picker).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled camera result is passed on as the picker's own cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void permanentDenialOffersTheAppSettings() {
        CQMFormActivity form = openForm();
        // Without granted permissions the click starts Dexter's own activity, which is then built
        // by hand to answer the request.
        form.findViewById(R.id.ref_img1).performClick();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        // Both requested permissions are answered as denied.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied});
        await(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing the queue makes the next started activity the one launched by the dialog
        // button.
        shadowOf(form).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets anything the click posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(form).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.selbetia.icplcqm", settings.getDataString());
    }

    private File attachPhoto(CQMFormActivity form) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera/picked_1.jpg");
        photo.getParentFile().mkdirs();
        // The four bytes are not an image; the upload only sends them as a file, so their content
        // does not matter.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // Adding the path directly skips the picker flow.
        form.attachedFilePaths.add(photo.getPath());
        return photo;
    }

    private static String part(String body, String name) {
        // Skips from the part's name header to the blank line that ends its headers, plus 4 for
        // that CRLF CRLF. The value runs up to the next CRLF and boundary dashes.
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + name + "\"")) + 4;
        return body.substring(start, body.indexOf("\r\n--", start));
    }

    @Test
    public void submitNeedsAPhotoThenSendsOneRequestAndClosesOnFlagOneOnly() throws Exception {
        // Started without extras, the form has no token data, so submit fails with that message
        // even with a photo attached.
        CQMFormActivity bare = Robolectric.setupActivity(CQMFormActivity.class);
        attachPhoto(bare);
        bare.findViewById(R.id.submit_btn).performClick();
        assertEquals("No Data Received", ShadowToast.getTextOfLatestToast());
        // This form exists only so attachPhoto creates the file on disk; the form that is tested
        // next starts with no attachments.
        File photo = attachPhoto(openForm());
        CQMFormActivity form = openForm();
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please Attach File", ShadowToast.getTextOfLatestToast());
        // Both failed checks stop the submit before any request is sent.
        assertEquals(0, plant.getRequestCount());

        form.attachedFilePaths.add(photo.getPath());
        plant.enqueue(json("{'flag':'0','Msg':'Token 1001 not found'}"));
        plant.enqueue(json("{'flag':'1','Msg':'Saved entry 1'}"));
        ((EditText) form.findViewById(R.id.remarks_tx)).setText("Good cane");
        form.findViewById(R.id.submit_btn).performClick();
        // Three toasts: the two validation messages plus the reply's message.
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Token 1001 not found", ShadowToast.getTextOfLatestToast());
        // On flag 0 the attachment is kept, so the user can retry without picking again.
        assertEquals(1, form.attachedFilePaths.size());
        assertFalse(form.isFinishing());

        form.findViewById(R.id.submit_btn).performClick();
        await(form::isFinishing);
        // The first request, the one that got flag 0, is discarded.
        plant.takeRequest();
        String body = plant.takeRequest().getBody().readUtf8();
        // Splitting on the header and subtracting one gives the number of parts: 13 details,
        // grower_name, name, token, mobile, remarks and one picture make 19.
        assertEquals(19, body.split("Content-Disposition: form-data").length - 1);
        assertTrue(body.contains("name=\"extra_picture[]\"; filename=\"picked_1.jpg\""));
        // Every detail except the last is sent under its own name.
        for (int i = 0; i < DETAILS.length - 1; i++) {
            assertEquals(DETAILS[i], part(body, DETAILS[i]));
        }
        // farmer_name is sent under the field name grower_name.
        assertEquals("farmer_name", part(body, "grower_name"));
        assertEquals("Ramesh", part(body, "name"));
        assertEquals("1001", part(body, "token"));
        assertEquals("9876543210", part(body, "mobile"));
        assertEquals("Good cane", part(body, "remarks"));
        assertEquals("Saved entry 1", ShadowToast.getTextOfLatestToast());
        assertTrue(form.attachedFilePaths.isEmpty());
        // After flag 1 the list is emptied and the file deleted from disk.
        assertFalse(photo.exists());
    }
}
