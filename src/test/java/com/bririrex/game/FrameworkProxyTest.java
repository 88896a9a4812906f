/*
 * Robolectric tests of the framework-side SGGameProxy, which sits above the com.cx.game proxy: the
 * server query after init and its retries, the channel classes chosen at start, the mapping of pay
 * results and the role reports. setUp launches the game, waits for init and then swaps
 * serverCallback for one that collects answers. tearDown puts the built-in charger back and starts
 * the servers again.
 */
package com.bririrex.game;

import static com.brasalia.xylxs.linyou.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.brasalia.xylxs.linyou.CommonSDK_Utils;
import com.brasalia.xylxs.linyou.GameHarness;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGRoleOptCallBackInf;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;
import com.bririrex.sdk.net.SGResponseJson;
import com.cx.game.interf.SGChargerInf;
import com.cx.game.model.SGPayParam;
import com.cx.sdk.SGChannelService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.host.StubServers;

@RunWith(RobolectricTestRunner.class)
public class FrameworkProxyTest {
    /**
     * Both proxies are singletons shared by every test, which is why tearDown restores the charger
     * and the servers.
     */
    private final SGGameProxy proxy = SGGameProxy.instance();
    private final com.cx.game.SGGameProxy cx = com.cx.game.SGGameProxy.instance();
    private final List<SGResult> answers = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = GameHarness.launch().get();
        waitFor(() -> CommonSDK_Utils.isInited);
        // Set after init has finished, so only answers to calls made in the test are collected.
        proxy.serverCallback = new SGCommonResult() {
            @Override
            public void onComplete(SGResult result, Bundle info) {
                answers.add(result);
            }
        };
    }

    @After
    public void tearDown() {
        cx.setCharger(new SGChannelService());
        StubServers.start();
    }

    @Test
    public void serverQueryStoresPlatformServerAndIpAndAnswersTheServerName() throws Exception {
        Context context = activity.getApplicationContext();
        assertEquals("limawan", context.getSharedPreferences("sg_framework", 0).getString("platform", null));
        StubServers.clear();
        // Calling initCallBack with 1000 starts a new serverInfo query; clear() just before makes
        // it the only one recorded.
        proxy.initCallBack(SGResult.withCode(1000));
        waitFor(() -> !answers.isEmpty());
        assertTrue(StubServers.await("/Api/serverInfo", 0).field("data").contains("\"platform\":\"limawan\""));
        assertEquals(1000, answers.get(0).getCode());
        // The answer message is JSON with the server name, and platform, server and serverIp are
        // stored on the proxy.
        assertEquals("{\"server\":\"YOUR_PRODUCT_ID-s1\"}", answers.get(0).getMsg());
        assertEquals("limawan", proxy.platform);
        assertEquals("YOUR_PRODUCT_ID-s1", proxy.server);
        assertEquals("g.game.example", proxy.serverIp);

        // A response whose server is empty answers with the fallback result itself, not with a
        // copy.
        SGResult fallback = SGResult.withCode(1000);
        new ServerInfoCallback(proxy, fallback).onComplete(
                new SGResponseJson("{\"errno\":1000,\"data\":{\"platform\":\"limawan\",\"server\":\"\"}}"));
        waitFor(() -> answers.size() == 2);
        assertSame(fallback, answers.get(1));
    }

    @Test
    public void failedServerQueryRetriesTwiceThreeSecondsApartThenAnswersTheFailure() {
        // Trace: the first failure sets retryCount to 1 and schedules a retry 3000 ms later; at
        // 2990 ms it is still 1; at 3000 ms the second query fails and sets 2; after another 3000
        // ms the third failure answers -990001 once and sets retryCount back to 0.
        StubServers.stop("framework");
        proxy.initCallBack(SGResult.withCode(1000));
        waitFor(() -> proxy.retryCount == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2990));
        assertEquals(1, proxy.retryCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        waitFor(() -> proxy.retryCount == 2);
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitFor(() -> !answers.isEmpty());
        assertEquals(-990001, answers.get(0).getCode());
        assertEquals(0, proxy.retryCount);
        assertEquals(1, answers.size());
    }

    @Test
    public void assetFileSelectsLimawanAndTheChannelSdkFallsBackToItsDefaults() throws Exception {
        assertEquals("limawan", SGVar.channel);
        assertTrue(proxy.activityStub instanceof LIMAWANActivityStubImpl);
        assertTrue(proxy.charger instanceof LIMAWANCharger);
        assertTrue(proxy.userManager instanceof LIMAWANUserManagerImpl);
        assertTrue(proxy.exiter instanceof LIMAWANExiter);
        // mProperties stays null, yet logActive still sends the game, channel and version values.
        assertNull(cx.mProperties);
        StubServers.Request active = StubServers.await("/sdk/logActive", 10000);
        assertEquals("YOUR_CX_GAME_ID", active.field("game"));
        assertEquals("limawan", active.field("channel"));
        assertEquals("1.5.6", active.field("version"));
    }

    @Test
    public void payResultsMapToFrameworkCodes() {
        List<SGPayParam> charged = new ArrayList<>();
        // The test charger reports success at once; the framework answer keeps code 1000 but drops
        // the channel message.
        cx.setCharger(new SGChargerInf() {
            @Override
            public void payFixed(Context context, SGPayParam param) {
                charged.add(param);
                com.cx.game.model.SGResult ok = new com.cx.game.model.SGResult();
                ok.setCodeMsg(1000, "paid");
                param.getPayCallback().onPay(ok);
            }

            @Override
            public void payUnFixed(Context context, SGPayParam param) {
            }
        });
        // The money, 600, reaches the charger unchanged.
        proxy.payFixed(activity, "gem", "g1", 600, 2, "o-1", answers::add);
        assertEquals(600, charged.get(0).getMoney());
        assertEquals("o-1", charged.get(0).getOrderId());
        assertEquals(1000, answers.get(0).getCode());
        assertNull(answers.get(0).getMsg());

        // The built-in SGChannelService charger answers "not paid", which maps to -990000.
        cx.setCharger(new SGChannelService());
        proxy.payFixed(activity, "gem", "g1", 600, 2, "o-2", answers::add);
        assertEquals(-990000, answers.get(1).getCode());
        assertEquals("未支付", answers.get(1).getMsg());
    }

    @Test
    public void roleReportsAnswer1000WithTheChannelMessageAndExtendDataKeysArrive() {
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r9");
        role.put("roleName", "Ann");
        role.put("roleLevel", "7");
        role.put("zoneId", "3");
        role.put("zoneName", "Zone 3");
        // The map keys are copied into static SGVar fields; zoneId becomes serverId and zoneName
        // becomes serverName.
        proxy.submitExtendData(activity, role);
        assertEquals("r9", com.cx.game.model.SGVar.roleId);
        assertEquals("Ann", com.cx.game.model.SGVar.roleName);
        assertEquals("7", com.cx.game.model.SGVar.roleLevel);
        assertEquals("3", com.cx.game.model.SGVar.serverId);
        assertEquals("Zone 3", com.cx.game.model.SGVar.serverName);

        proxy.reportOptData(activity, "Ann", "r9", "7", "1", "", "", answers::add);
        SGRoleOptCallBackInf roleAnswers = new SGRoleOptCallBackInf() {
            @Override
            public void onUpgrade(SGResult result) {
                answers.add(result);
            }

            @Override
            public void onCreate(SGResult result) {
                answers.add(result);
            }
        };
        proxy.createRole(activity, role, roleAnswers);
        proxy.upgradeRole(activity, role, roleAnswers);
        // The three answers arrive in call order, each with code 1000 and the channel message.
        String[] messages = {"report success", "create success", "upgrade success"};
        for (int i = 0; i < 3; i++) {
            assertEquals(1000, answers.get(i).getCode());
            assertEquals(messages[i], answers.get(i).getMsg());
        }
    }
}
