package com.cx.sdk.storage;

import static com.brasalia.xylxs.linyou.GameHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cx.game.model.SGUser;
import com.cx.game.model.SGVar;
import com.cx.game.utils.SGLog;
import com.cx.sdk.model.DCBean;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.host.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SGDataCenterTest {
    private final SGDataCenter center = SGDataCenter.getInstance();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StubServers.start();
        StubServers.clear();
        // Stops any cycle still running before init, so no earlier upload touches this test's
        // rows.
        center.stopPost();
        center.init(context);
        SGVar.productId = "YOUR_CX_GAME_ID";
        SGVar.channel = "limawan";
        SGVar.meUser.setUid("u7");
    }

    @After
    public void tearDown() {
        center.stopPost();
        // SGVar is static, so a fresh SGUser undoes the uid set in setUp for later tests.
        SGVar.meUser = new SGUser();
        SGLog.debug = false;
        StubServers.start();
    }

    private DCBean[] rows() {
        return SGDBDataCenter.queryRecent(new SGDBHelper(context), 100);
    }

    private String[] sent() throws Exception {
        JSONArray data = new JSONArray(StubServers.await("/sdk/uploadLog", 10000).field("data"));
        String[] infos = new String[data.length()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = data.getString(i);
        }
        return infos;
    }

    @Test
    public void eventsAreUploadedOldestFirstInBatchesAndDeletedOnlyAfterAnOkAnswer() throws Exception {
        for (int i = 1; i <= 12; i++) {
            center.logRoleUpgrade("Ann", String.valueOf(i));
        }
        DCBean[] stored = rows();
        assertEquals(12, stored.length);
        assertTrue(stored[0].getInfo().startsWith("func=logRoleUpgrade&roleName=Ann&level=1&"));
        for (String field : new String[] {"game=YOUR_CX_GAME_ID", "uid=u7", "platform=limawan",
                "sdk_platform=Android", "sdkVersion=1.5.6", "deviceId="}) {
            assertTrue(field, stored[0].getInfo().contains("&" + field));
        }

        // Starts uploading; the first request must carry the ten oldest of the twelve rows, in
        // stored order.
        center.init(context, 0, 500);
        String[] batch = sent();
        assertEquals(10, batch.length);
        for (int i = 0; i < 10; i++) {
            assertEquals(stored[i].getInfo(), batch[i]);
        }
        // Only the ten sent rows are deleted; the pause then checks that no second request goes
        // out by itself.
        waitFor(() -> rows().length == 2);
        Thread.sleep(1500);
        assertEquals(1, StubServers.requests("/sdk/uploadLog").size());

        // With the server down, debug logging lets the test wait for the client's failure line,
        // after which both rows must still be stored.
        StubServers.stop("sdk");
        SGLog.debug = true;
        center.startPost();
        waitFor(() -> !ShadowLog.getLogsForTag("SGHttpClient").isEmpty());
        Thread.sleep(200);
        assertEquals(2, rows().length);
        StubServers.start();
        StubServers.clear();
        // Once the server is back, a new startPost sends the two rows left and deletes them.
        center.startPost();
        assertArrayEquals(new String[] {stored[10].getInfo(), stored[11].getInfo()}, sent());
        waitFor(() -> rows().length == 0);
    }
}
