package com.selbetia.icplcqm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewPopup;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewDataActivityTest extends TestSupport {

    private static final int GREEN = 0xFF2E7D32;
    private String caneData;

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        plant.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/images/")) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
                }
                return json(caneData);
            }
        });
        loginWithPlant();
    }

    @Test
    public void entriesAreListedWithPhotosThatOpenInThePreview() throws Exception {
        caneData = "{'flag':'1','cane_data':[{'main_name':'Rampur Centre','sub_code':'S01','sub_name':'Rampur','vehicle_number':"
                + "'UP14','vehicle_type':'Tractor','img_list':['" + plant.url("/images/1_a.png") + "','" + plant.url("/images/2_b.png") + "']}]}";
        ViewDataActivity activity = Robolectric.setupActivity(ViewDataActivity.class);
        RecyclerView list = activity.findViewById(R.id.data_recycler);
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
        assertTrue(popup instanceof ImagePreviewPopup);
        assertTrue(popup.isShowing());
        ImageView photoView = popup.getContentView().findViewById(R.id.imageview);
        await(() -> photoView.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) photoView.getDrawable()).getBitmap().getWidth());
        assertTrue(((View) photoView.getParent()).getBackground() instanceof BitmapDrawable);
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void emptyReplyAndFailureShowMessages() throws Exception {
        caneData = "{'flag':'0','Msg':'No Records Found','cane_data':[]}";
        ViewDataActivity empty = Robolectric.setupActivity(ViewDataActivity.class);
        TextView message = empty.findViewById(R.id.data_message);
        await(() -> message.length() > 0);
        assertEquals("No Records Found", message.getText().toString());

        plant.shutdown();
        ViewDataActivity failed = Robolectric.setupActivity(ViewDataActivity.class);
        TextView failure = failed.findViewById(R.id.data_message);
        await(() -> failure.length() > 0);
        assertEquals("Server TimeOut", failure.getText().toString());
    }
}
