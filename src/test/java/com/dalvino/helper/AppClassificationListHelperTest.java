package com.dalvino.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalvino.AppTest;
import com.dalvino.helper.AppClassificationListHelper.EnumCommonAppListClassificationType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppClassificationListHelperTest extends AppTest {

    @Test
    public void treeComesFromTheAssetAndIsRefreshedOnlyWhenTheCodeChanges() {
        Context context = RuntimeEnvironment.getApplication();
        AppClassificationListHelper.getInstance().release();
        AppClassificationListHelper helper = AppClassificationListHelper.getInstance();
        assertEquals("22", helper.getAppsByType(context, EnumCommonAppListClassificationType.TYPE_EDUCATION_SCHOOL).get(0).getReid());
        assertEquals("43", helper.getAppsByType(context, EnumCommonAppListClassificationType.TYPE_APP_FITNESS).get(0).getReid());
        assertEquals("32", helper.findTwoLevelBean("321").getId());
        assertEquals("32", helper.findTwoLevelBean("32").getId());
        assertNull(helper.findTwoLevelBean("999"));
        assertTrue(SharePreferenceSaveHelper.getString3(context, "key_CommonAppListClassification_file_416").contains("\"416\""));

        int fetched = server.received("/api/applistconfig").size();
        helper.refreshIfCodeChanged(context, "416");
        helper.refreshIfCodeChanged(context, "");
        assertEquals(fetched, server.received("/api/applistconfig").size());
        helper.refreshIfCodeChanged(context, "417");
        waitFor("new tree cached", () -> SharePreferenceSaveHelper.getString3(context,
                "key_CommonAppListClassification_file_416").contains("\"417\""));
        assertEquals(fetched + 1, server.received("/api/applistconfig").size());
    }
}
