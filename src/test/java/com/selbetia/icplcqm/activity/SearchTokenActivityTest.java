package com.selbetia.icplcqm.activity;

import static com.selbetia.icplcqm.TestSupport.await;
import static com.selbetia.icplcqm.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.TestSupport;
import com.selbetia.icplcqm.model.TokenDetailsResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTokenActivityTest {

    private MockWebServer plant;

    @Before
    public void setUp() throws Exception {
        plant = new MockWebServer();
        plant.start();
        TestSupport.loginWithPlant(plant);
    }

    @After
    public void tearDown() throws Exception {
        plant.shutdown();
    }

    private SearchTokenActivity search(String token) {
        SearchTokenActivity activity = Robolectric.setupActivity(SearchTokenActivity.class);
        ((EditText) activity.findViewById(R.id.token_et)).setText(token);
        activity.findViewById(R.id.search_btn).performClick();
        return activity;
    }

    @Test
    public void foundTokenOpensTheFormWithItsDetails() throws Exception {
        plant.enqueue(json("{\"flag\":1,\"msg\":\"Token found\",\"name\":\"Ramesh Patel\",\"tokenDetails\":[{\"variety\":\"Co 0238\"}]}"));
        SearchTokenActivity activity = search("1001");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("token=1001", plant.takeRequest().getBody().readUtf8());
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(CQMFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1001", form.getStringExtra("TOKEN_NUMBER"));
        TokenDetailsResp details = form.getParcelableExtra("TOKEN_DTL");
        assertEquals("Ramesh Patel", details.getName());
        assertEquals("Co 0238", details.getTokenDetails().get(0).getVariety());
    }

    @Test
    public void emptyFieldAndUnknownTokenSaySo() {
        search("");
        assertEquals("Please Enter Token Number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, plant.getRequestCount());

        plant.enqueue(json("{\"flag\":0,\"msg\":\"Token 9999 not found at North Mill\"}"));
        SearchTokenActivity activity = search("9999");
        await(() -> plant.getRequestCount() == 1 && ShadowToast.shownToastCount() == 2);
        assertEquals("Token 9999 not found at North Mill", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
