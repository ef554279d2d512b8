package com.dalvino.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateHelperTest {

    @Test
    public void updateIsNeededByVersionCodeElseByVersionName() {
        assertTrue(UpdateHelper.needUpdate(1, "2", "1.0", "1.0"));
        assertTrue(UpdateHelper.needUpdate(2, "", "1.9.2", "1.10"));
        assertFalse(UpdateHelper.needUpdate(-1, "x", null, "1.0"));
    }
}
