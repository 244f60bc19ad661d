/*
 * With a plant and mobile stored by loginWithPlant, checks that the dashboard greets with the
 * plant name, that each button starts its screen, and that back returns to the plant list. The
 * token search posts the typed token to the plant server. A flag 1 reply opens CQMFormActivity
 * carrying the token number and the parceled details. An empty field is rejected before any
 * request, and a flag 0 reply shows the server's message without starting anything.
 */
package com.selbetia.icplcqm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.TestSupport;
import com.selbetia.icplcqm.model.TokenDetailsResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The dashboard and the token search that it opens. */
public class DashBoardActivityTest extends TestSupport {

    @Before
    public void setUp() {
        loginWithPlant();
    }

    @Test
    public void welcomesWithThePlantAndOpensEachScreen() {
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        // The second line is the plant name that loginWithPlant stored.
        assertEquals("Welcome To CQM\nNorth Mill", ((TextView) activity.findViewById(R.id.welcome_text)).getText().toString());
        activity.findViewById(R.id.search_tk).performClick();
        assertEquals(SearchTokenActivity.class.getName(), next(activity));
        activity.findViewById(R.id.view_btn).performClick();
        assertEquals(ViewDataActivity.class.getName(), next(activity));
        // Back does more than close the dashboard: it starts the plant list and finishes.
        activity.onBackPressed();
        assertEquals(PlantListActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    /**
     * Types the token and taps search without waiting, so any reply is handled on later looper
     * runs.
     */
    private SearchTokenActivity search(String token) {
        SearchTokenActivity activity = Robolectric.setupActivity(SearchTokenActivity.class);
        ((EditText) activity.findViewById(R.id.token_et)).setText(token);
        activity.findViewById(R.id.search_btn).performClick();
        return activity;
    }

    @Test
    public void foundTokenOpensTheFormWithItsDetails() throws Exception {
        plant.enqueue(json("{'flag':1,'name':'Ramesh','tokenDetails':[{'variety':'Co 0238'}]}"));
        SearchTokenActivity activity = search("1001");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The request body is form-encoded with the single field token.
        assertEquals("token=1001", plant.takeRequest().getBody().readUtf8());
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(CQMFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1001", form.getStringExtra("TOKEN_NUMBER"));
        // The details come back through the parcelable extra, so only the fields in the reply are
        // filled.
        TokenDetailsResp details = form.getParcelableExtra("TOKEN_DTL");
        assertEquals("Ramesh", details.getName());
        assertEquals("Co 0238", details.getTokenDetails().get(0).getVariety());
    }

    @Test
    public void emptyFieldAndUnknownTokenSaySo() {
        search("");
        assertEquals("Please Enter Token Number", ShadowToast.getTextOfLatestToast());
        // The empty field is caught locally and nothing is sent.
        assertEquals(0, plant.getRequestCount());

        // The message key here is lowercase msg, and its text is what the toast shows.
        plant.enqueue(json("{'flag':0,'msg':'Token 9999 not found'}"));
        SearchTokenActivity activity = search("9999");
        // Two toasts: the earlier empty-field message plus the server's.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Token 9999 not found", ShadowToast.getTextOfLatestToast());
        // A flag 0 reply starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
