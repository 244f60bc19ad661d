/*
 * A form screen that shows the token details passed in by intent, lets the user attach one picked
 * image in each of four slots, and uploads the text fields plus the images as one multipart
 * request. A slot tap goes through a camera and storage permission check, then a picker options
 * dialog, then ImagePickerActivity started for a result. The request code (111, 222, 333 or 444)
 * names the slot, and onActivityResult stores the returned path in attachedFilePaths and shows the
 * image. submitForm needs at least one attachment and token details. It hides the form behind a
 * progress layout while the call runs, and on a status "1" reply it clears the images and
 * finishes.
 */
package com.selbetia.icplcqm.activity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import api.ApiClient;
import api.ApiConfigBuilder;
import api.ApiService;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.helper.ImagePickerActivity;
import com.selbetia.icplcqm.model.TokenDetailsResp;
import com.selbetia.icplcqm.model.VcodeCommonResp;
import com.selbetia.icplcqm.util.PrefStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CQMFormActivity extends AppCompatActivity implements View.OnClickListener {


    //Image
    ImageView refImageView1, refImageView2, refImageView3, refImageView4;
    /**
     * Paths attached on this screen, in pick order. Each slot's ImageView keeps its path as its
     * tag, so picking the same slot again replaces that slot's entry.
     */
    public ArrayList<String> attachedFilePaths = new ArrayList<>();


    //Views

    EditText nameField, varietyField, seasonField, areaField, sowingDateField, harvestDateField, yieldField, fertilizerField, pesticideField, remarksField;

    AppCompatButton submitButton;

    /**
     * Set to this activity in onCreate; Toasts, dialogs, intents and the Activity cast in
     * checkPermissionsAndPick all go through it.
     */
    private Context context;

    /**
     * The scroll view and the progress layout are always toggled together: one visible, the other
     * gone.
     */
    ScrollView formScrollView;
    LinearLayout progressLayout;

    //Request Data
    TokenDetailsResp tokenDetails;
    /**
     * Passed through unchanged as its own part in submitForm; it is not shown on the form.
     */
    String tokenNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cqm_form);

        context = this;

        //Init Fields
        nameField = findViewById(R.id.name_tx);
        varietyField = findViewById(R.id.variety_tx);
        seasonField = findViewById(R.id.season_tx);
        areaField = findViewById(R.id.area_tx);
        sowingDateField = findViewById(R.id.sowing_date_tx);
        harvestDateField = findViewById(R.id.harvest_date_tx);
        yieldField = findViewById(R.id.yeild_tx);
        fertilizerField = findViewById(R.id.fertilizer_tx);
        pesticideField = findViewById(R.id.pesticide_tx);
        remarksField = findViewById(R.id.remarks_tx);

        // Slot 1's view is looked up further down, together with its click listener.
        refImageView2 = findViewById(R.id.ref_img2);
        refImageView3 = findViewById(R.id.ref_img3);
        refImageView4 = findViewById(R.id.ref_img4);

        submitButton = findViewById(R.id.submit_btn);

        formScrollView = findViewById(R.id.scrollView2);
        progressLayout = findViewById(R.id.progressLayout);

        formScrollView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);


        //Getting Intent

        if (getIntent() != null) {
            // Fields are prefilled only when TOKEN_DTL is present. Without it submitForm sends
            // nothing.
            this.tokenDetails = getIntent().getParcelableExtra("TOKEN_DTL");
            this.tokenNumber = getIntent().getStringExtra("TOKEN_NUMBER");
        }

        // populateFields reads element 0 of the token detail list, so the list must hold at least
        // one entry when details are present.
        if (tokenDetails != null) {
            populateFields();
        }

        //Binding
        refImageView1 = findViewById(R.id.ref_img1);
        // Slot 1 gets its own listener, which makes the same call as the ref_img1 case in onClick,
        // with request code 111.
        refImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionsAndPick("ADD REF IMAGE 1", 111);
            }
        });
        // Slots 2 to 4 and submit share onClick, which dispatches by view id.
        refImageView2.setOnClickListener(this);
        refImageView3.setOnClickListener(this);
        refImageView4.setOnClickListener(this);
        submitButton.setOnClickListener(this);


    }

    private RequestBody toRequestBody(String value) {
        // Each text value travels as its own part, typed with the MultipartBody.FORM media type.
        return RequestBody.create(MultipartBody.FORM, value);
    }


    //Open Image Picker

    /**
     * Opens the image picker with a locked 1:1 aspect ratio and a 1000px size limit
     */
    private void openImagePicker(int requestCode) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        // The request code comes back in onActivityResult and selects which slot receives the
        // picked image.
        startActivityForResult(intent, requestCode);
    }

    /** Adds the picked path in place of the one that this slot held before. */
    private void attachToSlot(ImageView slot, Uri uri) {
        // ArrayList.remove(Object) drops the first equal entry, and when the tag matches no entry
        // nothing is removed. The new path is appended, so the list keeps pick order, not slot
        // order. For example, with ["/x.jpg", "/a.jpg"] where slot 2 held "/x.jpg", picking
        // "/b.jpg" for slot 2 gives ["/a.jpg", "/b.jpg"].
        attachedFilePaths.remove(slot.getTag());
        slot.setTag(uri.getPath());
        attachedFilePaths.add(uri.getPath());
    }

    private void setRefImage1(Uri uri) {
        refImageView1.setImageURI(uri);
    }

    private void setRefImage2(Uri uri) {
        refImageView2.setImageURI(uri);
    }

    private void setRefImage3(Uri uri) {
        refImageView3.setImageURI(uri);
    }

    private void setRefImage4(Uri uri) {
        refImageView4.setImageURI(uri);
    }

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // No branch in onActivityResult handles 101, so returning from settings changes nothing;
        // the user taps a slot again to re-run the permission check.
        startActivityForResult(intent, 101);
    }

    /**
     * Clears the attached paths and returns all four slots to the placeholder.
     */
    private void resetImages() {
        // Only the successful submit path calls this, right before the screen finishes.
        if (attachedFilePaths != null) attachedFilePaths.clear();
        refImageView1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.upload_doc));
        refImageView2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.upload_doc));
        refImageView3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.upload_doc));
        refImageView4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.upload_doc));
    }

    /**
     * Fills the form from the name and the first token detail entry; remarks are left for the user
     * to type. An empty detail list makes get(0) throw.
     */
    private void populateFields() {
        nameField.setText(tokenDetails.getName());
        varietyField.setText(tokenDetails.getTokenDetails().get(0).getVariety());
        seasonField.setText(tokenDetails.getTokenDetails().get(0).getSeason());
        areaField.setText(tokenDetails.getTokenDetails().get(0).getArea());
        sowingDateField.setText(tokenDetails.getTokenDetails().get(0).getSowingDate());
        harvestDateField.setText(tokenDetails.getTokenDetails().get(0).getHarvestDate());
        yieldField.setText(tokenDetails.getTokenDetails().get(0).getYield());
        fertilizerField.setText(tokenDetails.getTokenDetails().get(0).getFertilizer());
        pesticideField.setText(tokenDetails.getTokenDetails().get(0).getPesticide());
    }


    /**
     * Shows the picker options dialog titled with the slot's label; only onPick goes on to start
     * the picker, and cancel leaves the slot untouched.
     */
    private void launchImagePicker(String title, int requestCode) {
        ImagePickerActivity.showImagePickerOptions(context, new ImagePickerActivity.ImagePickerListener() {
            @Override
            public void onPick() {
                openImagePicker(requestCode);
            }

            @Override
            public void cancel() {
            }
        }, title);
    }

    /**
     * Shown when a permission is permanently denied, since the system will no longer prompt; the
     * positive button leads to this app's settings page.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.permission_title_dialog));
        builder.setMessage(getString(R.string.permission_msg_dialog));
        builder.setPositiveButton(getString(R.string.dialog_open_settings_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.cancel();
                    openAppSettings();
                }
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.cancel();
                }
            }
        });
        builder.show();
    }


    private void submitForm() {
        // The sender's mobile comes from stored preferences, not from the form.
        String userMobile = PrefStore.getInstance().getModel().getMobile();


        // Attachments are checked before token details, so with neither present the user sees only
        // the attach prompt.
        if (attachedFilePaths.isEmpty()) {
            Toast.makeText(context, "Please Attach File", Toast.LENGTH_LONG).show();
        } else if (tokenDetails == null) {
            Toast.makeText(context, "No Data Received", Toast.LENGTH_LONG).show();
        } else {


            List<MultipartBody.Part> images = new ArrayList<>();
            for (int a = 0; a < attachedFilePaths.size(); a++
            ) {

                // Every image goes under the same key, so the server receives them as one array in
                // pick order.
                images.add(createImagePart(attachedFilePaths.get(a), "extra_picture[]"));
            }

            // A fresh Retrofit client is built on every submit.
            Retrofit retrofit = ApiClient.createClient(new ApiConfigBuilder().build());


            ApiService apiService = retrofit.create(ApiService.class);

            // Arguments are positional and must follow the order declared in
            // ApiService.submitCqmData. Plot number and the zone, circle, grower and village
            // fields come from the first token detail entry, not from the form.
            Call<VcodeCommonResp> repo = apiService.submitCqmData(
                    images,
                    toRequestBody(nameField.getText().toString()),
                    toRequestBody(userMobile),
                    toRequestBody(varietyField.getText().toString()),
                    toRequestBody(seasonField.getText().toString()),
                    toRequestBody(areaField.getText().toString()),
                    toRequestBody(sowingDateField.getText().toString()),
                    toRequestBody(harvestDateField.getText().toString()),
                    toRequestBody(yieldField.getText().toString()),
                    toRequestBody(fertilizerField.getText().toString()),
                    toRequestBody(pesticideField.getText().toString()),
                    toRequestBody(tokenNumber),
                    toRequestBody(tokenDetails.getTokenDetails().get(0).getPlotNumber()),
                    toRequestBody(remarksField.getText().toString()),
                    toRequestBody(tokenDetails.getTokenDetails().get(0).getZoneCode()),
                    toRequestBody(tokenDetails.getTokenDetails().get(0).getCircleCode()),
                    toRequestBody(tokenDetails.getTokenDetails().get(0).getGrowerCode()),
                    toRequestBody(tokenDetails.getTokenDetails().get(0).getGrowerName()),
                    toRequestBody(tokenDetails.getTokenDetails().get(0).getVillageName())
            );
            // The form stays hidden until one of the two callbacks swaps the views back.
            formScrollView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            repo.enqueue(new Callback<VcodeCommonResp>() {
                @Override
                public void onResponse(Call<VcodeCommonResp> call, Response<VcodeCommonResp> response) {
                    // Both callbacks restore the form first, whatever the outcome.
                    formScrollView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    if (response.isSuccessful()) {

                        VcodeCommonResp cr = response.body();
                        // Status "1" marks success; any other status shows the server message and
                        // keeps the form and attachments for another try.
                        if (cr.getStatus().equals("1")) {
                            resetImages();

                            // Concatenating with "" means makeText always receives a String, and a
                            // null message shows as the text "null".
                            Toast.makeText(context, "" + cr.getMessage(), Toast.LENGTH_LONG).show();
                            if (context != null) {
                                // Picked image files are cleaned up only after a successful
                                // upload, because the request body reads them while the call runs.
                                ImagePickerActivity.cleanUp(context);
                            }
                            finish();

                        } else {
                            Toast.makeText(context, "" + cr.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // A non-2xx reply ends up here without reading the body.
                        Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_LONG).show();

                    }

                }

                @Override
                public void onFailure(Call<VcodeCommonResp> call, Throwable t) {
                    formScrollView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    // The toast shows the throwable's toString, that is its class and message.
                    Toast.makeText(context, "Error " + t, Toast.LENGTH_LONG).show();
                }


            });
        }

    }


    MultipartBody.Part createImagePart(String path, String imageKey) {
        File file;
        RequestBody requestFile;
        MultipartBody.Part body = null;
        if (!path.isEmpty()) {
            file = new File(path);
            // OkHttp reads the file when the body is written, so it must still exist when the
            // queued call sends.
            requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            // MultipartBody.Part is used to send also the actual file name
            body = MultipartBody.Part.createFormData(imageKey, file.getName(), requestFile);
        }
        return body;
    }

    /**
     * Asks for camera and storage together. The picker opens only if every permission is granted,
     * and a permanent denial of any one shows the settings dialog. The two checks are independent,
     * so a plain denial does nothing and the next tap asks again.
     */
    void checkPermissionsAndPick(String title, int requestCode) {
        Dexter.withActivity((Activity) context)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            launchImagePicker(title, requestCode);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionDeniedDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Each request code maps to one slot. A result other than RESULT_OK, such as backing out
        // of the picker, leaves the slot and the list unchanged; on OK the picker's Uri arrives in
        // the "path" extra.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getParcelableExtra("path");
                attachToSlot(refImageView1, uri);
                setRefImage1(uri);
            }
        } else if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getParcelableExtra("path");
                attachToSlot(refImageView2, uri);
                setRefImage2(uri);
            }
        } else if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getParcelableExtra("path");
                attachToSlot(refImageView3, uri);
                setRefImage3(uri);
            }
        } else if (requestCode == 444) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getParcelableExtra("path");
                attachToSlot(refImageView4, uri);
                setRefImage4(uri);
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Labels and request codes here must match the branches in onActivityResult.
        switch (v.getId()) {
            case R.id.ref_img1:
                checkPermissionsAndPick("ADD REF IMAGE 1", 111);
                break;
            case R.id.ref_img2:
                checkPermissionsAndPick("ADD REF IMAGE 2", 222);
                break;
            case R.id.ref_img3:
                checkPermissionsAndPick("ADD REF IMAGE 3", 333);
                break;
            case R.id.ref_img4:
                checkPermissionsAndPick("ADD REF IMAGE 4", 444);
                break;
            case R.id.submit_btn:
                submitForm();
                break;
        }
    }
}
