package com.dalvino.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.activity.ThreeLevelActivity;
import com.dalvino.activity.WelcomeActivity;
import com.dalvino.helper.AppClassificationListHelper.EnumCommonAppListClassificationType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppClassificationListHelperTest extends AppTest {

    /** A start from the launcher activity, after the one before has gone with its process. */
    private static void start() {
        AppClassificationListHelper.getInstance().release();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor("Main", () -> shadowOf(welcome).peekNextStartedActivity() != null);
    }

    @Test
    public void serversCategoriesOfAnotherCodeAreFetchedOnceAndShownFromTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        int fetched = server.received("/api/applistconfig").size();
        start();
        waitFor("new tree cached", () -> SharePreferenceSaveHelper.getString3(context,
                "key_CommonAppListClassification_file_416").contains("\"417\""));
        start();
        AppClassificationListHelper helper = AppClassificationListHelper.getInstance();
        helper.refreshIfCodeChanged(context, "");
        assertEquals(fetched + 1, server.received("/api/applistconfig").size());

        Intent onDemand = new Intent(context, ThreeLevelActivity.class).putExtra("classification",
                EnumCommonAppListClassificationType.TYPE_AV_UP.name());
        ThreeLevelActivity page = Robolectric.buildActivity(ThreeLevelActivity.class, onDemand).setup().get();
        assertEquals("院线电影", ((GridView) page.findViewById(R.id.id_search_film_grid)).getAdapter().getItem(0));
        assertEquals("32", helper.findTwoLevelBean("321").getId());
        assertNull(helper.findTwoLevelBean("999"));
    }
}
