/*
 * Checks SGFrameDataJson's reads: an answer with errno 1000 counts as OK and yields its message
 * and data fields, while a body that is not JSON must not throw, gives a non-OK code, and makes
 * every getter fall back to its default (empty string, zero, false or the given default).
 */
package com.cx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SGFrameDataJsonTest {

    @Test
    public void readsErrnoErrmsgAndDataAndFallsBackToDefaults() {
        SGFrameDataJson json = new SGFrameDataJson()
                .init("{\"errno\":1000,\"errmsg\":\"ok\",\"data\":{\"s\":\"v\",\"n\":5,\"b\":true}}", true);
        assertTrue(json.isOK());
        assertEquals("ok", json.getMsg());
        assertEquals("v", json.getString("s"));
        assertEquals(5, json.getInt("n"));
        assertTrue(json.getBoolean("b"));
        assertEquals("d", json.getString("missing", "d"));

        // An HTML error page stands in for a failed server answer.
        SGFrameDataJson bad = new SGFrameDataJson().init("<html>502</html>", true);
        assertEquals(-990001, bad.getCode());
        assertFalse(bad.isOK());
        assertEquals("", bad.getString("s"));
        assertEquals("d", bad.getString("s", "d"));
        assertEquals(0, bad.getInt("n"));
        assertFalse(bad.getBoolean("b"));
    }
}
