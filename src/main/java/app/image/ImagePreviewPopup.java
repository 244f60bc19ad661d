/*
 * Shows an image full screen in a popup with pinch zoom, a blurred backdrop and a download button.
 * When the caller passes a bitmap it is displayed at once; otherwise Glide loads the image from
 * the URL while a spinner turns. In both cases the backdrop is a 50x50 copy of the image run
 * through GaussianBlur.blur and stretched over the photo's parent. The download button saves the
 * image from the URL to external storage through SaveImageTask, which reports progress in a dialog
 * and ends with a toast.
 */
package app.image;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selbetia.icplcqm.R;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImagePreviewPopup extends PopupWindow {

    /**
     * Views are looked up once in the constructor and later used by the Glide listener;
     * SaveImageTask reads context for its dialog and toasts.
     */
    PhotoView photoView;
    Button downloadButton;
    View contentView;
    Context context;
    ProgressBar progressBar;
    ViewGroup container;

    public ImagePreviewPopup(final Context context, int animationstyle, View anchor, final String imageUrl, Bitmap bitmap) {
        // The layout is inflated with no parent, and the window fills the screen in both
        // directions.
        super(((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.image_preview_popup, null), WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);



        Log.v("MY","called ----- >");
        this.setElevation(5.0f);



        this.context = context;

        contentView = this.getContentView();


        ImageButton closeButton = contentView
                .findViewById(R.id.close_image_button_popup);
        downloadButton = contentView.findViewById(R.id.download);

        this.setOutsideTouchable(true);
        this.setFocusable(true);


        closeButton.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View arg0) {


            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Log.v("MY","called ----- >");
                // The download starts only when SdCardUtils reports a card and the write
                // permission is held; each press checks both again.
                if(SdCardUtils.isSdCardPresent())
                {
                    Log.v("MY","called ----- sdcard present >");
                    Log.v("MY",""+imageUrl);
                    if(EasyPermissions.hasPermissions(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) )
                    {
                        Log.v("MY","called ----- permstn present >");
                        // The image is fetched again from imageUrl, even when the popup was opened
                        // with a ready bitmap.
                        new SaveImageTask().execute(imageUrl);
                        Log.v("MY","called ----- >");
                    }else{

                        // Context must be an Activity here or the cast fails. This press does not
                        // start the download; the permission result, with request code 300, is
                        // delivered to that Activity.
                        EasyPermissions.requestPermissions((Activity)context, "Allow Access for Media and Files to Continew", 300, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }else{
                    Toast.makeText(context,"SD Card not found",Toast.LENGTH_LONG).show();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });



        photoView= contentView.findViewById(R.id.imageview);
        progressBar= contentView.findViewById(R.id.progressBar);
        // Zoom is capped at 6 times the fitted size.
        photoView.setMaximumScale(6);

        // The backdrop is set on the PhotoView's parent so that it fills the area behind the
        // image.
        container= (ViewGroup) photoView.getParent();



        if(bitmap !=null)
        {
            progressBar.setVisibility(View.GONE);

            // The bitmap is first scaled to 50x50 with filtering, then GaussianBlur shrinks it to
            // 20x20 and blurs it; the BitmapDrawable is stretched back over the container, so the
            // blur cost does not grow with the image size.
            container.setBackground(new BitmapDrawable(context.getResources(),GaussianBlur.blur( Bitmap.createScaledBitmap(bitmap,50,50,true))));
            photoView.setImageBitmap(bitmap);

        }else{


            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);


            // The placeholder shows while loading and again on error; centerInside shrinks large
            // images to fit but does not enlarge small ones.
            RequestOptions options = new RequestOptions()
                    .centerInside()
                    .placeholder(R.drawable.placeholder_image)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.drawable.placeholder_image);
           Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // On failure the spinner stops and turns gray instead of hiding;
                            // returning false lets Glide still put the error drawable into
                            // photoView.
                            progressBar.setIndeterminate(false);
                            progressBar.setBackgroundColor(Color.LTGRAY);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The blurred backdrop is set only here, on success; applyBitmap
                            // returns false, so Glide also delivers the bitmap into photoView
                            // after this runs.
                            return applyBitmap(resource,model,target,dataSource,isFirstResource);
                        }

                        public  boolean applyBitmap(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                        {
                            container.setBackground(new BitmapDrawable(context.getResources(),GaussianBlur.blur( Bitmap.createScaledBitmap(bitmap,50,50,true))));
                            photoView.setImageBitmap(bitmap);
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoView);

            // Only this branch shows the popup itself; when a bitmap is passed, the constructor
            // returns without calling showAtLocation.
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Runs the download off the UI thread: onPreExecute opens a horizontal progress dialog,
     * doInBackground streams the URL into a timestamped file and returns the message to display,
     * and onPostExecute closes the dialog and toasts that message.
     */
    private class SaveImageTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String fileName;
        private String filePath;
        @Override
        protected String doInBackground(String... strings) {

            try {



                URL url = new URL(strings[0]);

                URLConnection connection = url.openConnection();
                connection.connect();

                // Only used for progress, and -1 when the server sends no length. The stream below
                // comes from url.openStream, a separate connection.
                int fileLength = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // The timestamp holds only digits and dots, with no spaces or colons. For example,
                // a URL ending in /cat.jpg is saved as <timestamp>_cat.jpg; everything after the
                // last '/', any query string included, becomes part of the name.
                String timeStamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                //Extract file name from URL and prefix it with the timestamp
                fileName = strings[0].substring( strings[0].lastIndexOf('/')+1, strings[0].length() );
                fileName= timeStamp+"_"+fileName;

                //External directory path to save file
                filePath = Environment.getExternalStorageDirectory() + File.separator + "saved_images/";

                //Create folder if it does not exist
                File directory = new File(filePath);

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(filePath+fileName);

                // Data is read in 1 KB chunks from the 8 KB buffered stream.
                byte data[] = new byte[1024];

                long total = 0;

                int count;

                while ((count = input.read(data)) != -1) {

                    total += count;

                    // publishing the progress....
                    if (fileLength > 0) {
                        // total is a long, so total*100 does not overflow on large files; e.g.
                        // after 512 of 2048 bytes it publishes "25". When the server sends no
                        // length, nothing is published and the dialog stays at 0.
                        publishProgress(""+(int)((total*100)/fileLength));


                        Log.d("HI", "Progress: "+(int)((total*100)/fileLength));
                    }

                    output.write(data, 0, count);

                }

                output.flush();
                output.close();
                input.close();

                return "Downloaded at: " + filePath+fileName;

            } catch (Exception e) {

                // Any failure, such as a malformed URL, a network error or a storage error, ends
                // here, and the generic message below is toasted instead.
                Log.e("Error: ", "Download failed", e);

            }
            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... values) {

            // publishProgress sends the percentage as a string, so it is parsed back to an int
            // here.
            progressDialog.setProgress(Integer.parseInt(values[0]));

        }

        /**
         * Runs on the UI thread with whichever string doInBackground returned, success or failure.
         */
        @Override
        protected void onPostExecute(String message) {

            // dismiss the dialog after the download finished
            progressDialog.dismiss();

            // Display the result message
            Toast.makeText(context,
                    message, Toast.LENGTH_LONG).show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created here because onProgressUpdate and onPostExecute both use it;
            // it cannot be cancelled, so it stays up until onPostExecute.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
