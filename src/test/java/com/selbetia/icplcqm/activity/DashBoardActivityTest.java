package com.selbetia.icplcqm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

    @Test
    public void welcomesWithThePlantAndOpensEachScreen() {
        TestSupport.loginWithPlant(new MockWebServer());
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        assertEquals("Welcome To CQM\nNorth Mill", ((TextView) activity.findViewById(R.id.welcome_text)).getText().toString());

        activity.findViewById(R.id.search_tk).performClick();
        assertEquals(SearchTokenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.view_btn).performClick();
        assertEquals(ViewDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        assertEquals(PlantListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
