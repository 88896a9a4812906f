/*
 * Robolectric tests of the account flow in CommonSDK_Utils: SDK init with its retries and its
 * reconnect dialog, login handed to Lua, a refused server login, LoginToken, and logout, change of
 * user and restart. Each test starts from GameHarness.launch, which resets the static login flags
 * and brings ZuoYaoJi up. The assertions read the static flags, the Lua code logged by the engine
 * bridge, the messages logged under the SGChannelService tag and the requests recorded by
 * StubServers.
 */
package com.brasalia.xylxs.linyou;

import static android.os.Looper.getMainLooper;
import static com.brasalia.xylxs.linyou.GameHarness.luaCode;
import static com.brasalia.xylxs.linyou.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;

import com.bririrex.game.LIMAWANUserManagerImpl;
import com.bririrex.game.SGGameProxy;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.model.SGResult;
import com.cx.game.model.SGVar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stub.host.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		// SGVar.meUser is static and outlives a test, so the uid is cleared first; otherwise the
		// null checks on it in later tests would depend on which test ran before.
		SGVar.meUser.setUid(null);
		GameHarness.launch();
	}

	@Test
	public void startInitsTheSdkAndReportsTheDevice() throws Exception {
		waitFor(() -> CommonSDK_Utils.isInited);
		assertTrue(CommonSDK_Utils.getIsinit());
		StubServers.Request init = StubServers.await("/linyou/collect_init", 10000);
		// The sign field must equal the md5 of the body text before "&sign="; for a body
		// "a=1&b=2&sign=x" the hashed text is "a=1&b=2".
		assertEquals(StubServers.md5(init.body.substring(0, init.body.indexOf("&sign="))), init.field("sign"));
	}

	@Test
	public void initFailsAfterThreeTriesAndTheDialogInitsAgain() throws Exception {
		waitFor(() -> CommonSDK_Utils.isInited);
		// Clears the flag that the launch's init set, so the final waitFor can pass only after the
		// dialog's reconnect has run.
		CommonSDK_Utils.isInited = false;
		// With the "framework" server stopped, every server query made by initCPInfo fails.
		StubServers.stop("framework");
		List<SGResult> got = new ArrayList<>();
		try {
			CommonSDK_Utils.initCPInfo();
			// serverCallback is private, so it is wrapped by reflection: each result is recorded
			// in got and still passed on to the original callback.
			Field f = com.bririrex.game.SGGameProxyCommon.class.getDeclaredField("serverCallback");
			f.setAccessible(true);
			SGCommonResult app = (SGCommonResult) f.get(SGGameProxy.instance());
			f.set(SGGameProxy.instance(), new SGCommonResult() {
				@Override
				public void onComplete(SGResult result, Bundle bundle) {
					got.add(result);
					app.onComplete(result, bundle);
				}
			});
			ShadowLooper main = shadowOf(getMainLooper());
			// Two rounds, one per retry: wait until the next main-looper task sits exactly 3000 ms
			// ahead, check that no result has arrived yet, then move the clock 3 s to run it. The
			// third failure then gives -990001.
			for (int i = 0; i < 2; i++) {
				waitFor(() -> main.getNextScheduledTaskTime().toMillis() == SystemClock.uptimeMillis() + 3000);
				assertTrue(got.isEmpty());
				main.idleFor(Duration.ofSeconds(3));
			}
			waitFor(() -> !got.isEmpty());
			assertEquals(-990001, got.get(0).getCode());
			assertFalse(CommonSDK_Utils.getIsinit());
		} finally {
			// Servers are started again before the dialog is clicked so that the init it starts
			// can succeed.
			StubServers.start();
		}
		CommonSDK_Utils.InterNetFaile();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络连接失败,是否重新连接？", shadowOf(dialog).getMessage());
		// The positive button of the reconnect dialog starts init again.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> CommonSDK_Utils.isInited);
		// The successful init after the click adds no second result to the wrapped callback.
		assertEquals(1, got.size());
	}

	@Test
	public void loginHandsTheChannelLoginToLuaOnce() throws Exception {
		// Two calls before the login has finished and one after it succeeded, yet only one channel
		// login must be logged.
		CommonSDK_Utils.Login();
		CommonSDK_Utils.Login();
		waitFor(() -> CommonSDK_Utils.loginSuccess);
		CommonSDK_Utils.Login();
		shadowOf(getMainLooper()).idle();

		List<String> logins = new ArrayList<>();
		boolean floatMenu = false;
		// Each channel login is logged as "login <value>"; substring(6) keeps only the value.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SGChannelService")) {
			if (item.msg.startsWith("login ")) {
				logins.add(item.msg.substring(6));
			}
			floatMenu |= item.msg.equals("showFloatMenu");
		}
		assertEquals(1, logins.size());
		assertTrue(floatMenu);
		String guest = logins.get(0);
		// Takes the second string argument of LoginCBLinyou from the Lua code; it is Base64 of
		// JSON whose "data" must be the logged login value.
		Matcher m = Pattern.compile("uc:LoginCBLinyou\\(\"\",\"([^\"]+)\"").matcher(String.join("\n", luaCode()));
		assertTrue(m.find());
		assertEquals(guest, new JSONObject(new String(Base64.decode(m.group(1), Base64.DEFAULT))).getString("data"));
		List<StubServers.Request> asked = StubServers.requests("/Api/userInfo");
		assertEquals(1, asked.size());
		JSONObject data = new JSONObject(asked.get(0).field("data"));
		// The uid is the md5 of the game and channelParam fields sent in the userInfo request
		// data.
		assertEquals(StubServers.md5(data.getString("game") + data.getString("channelParam")), SGVar.meUser.getUid());
	}

	@Test
	public void aRefusedServerLoginReopensLogin() throws Exception {
		// With another sign key the server refuses the login. SGVar.signKey is static, so finally
		// restores it for the later Login call and for other tests.
		String key = com.bririrex.game.model.SGVar.signKey;
		com.bririrex.game.model.SGVar.signKey = "another key";
		try {
			CommonSDK_Utils.Login();
			// canLogin is false while the request runs and becomes true again after the refusal.
			assertFalse(CommonSDK_Utils.canLogin);
			waitFor(() -> CommonSDK_Utils.canLogin);
		} finally {
			com.bririrex.game.model.SGVar.signKey = key;
		}
		assertEquals(1, StubServers.requests("/Api/userInfo").size());
		assertFalse(CommonSDK_Utils.loginSuccess);
		assertFalse(String.join("\n", luaCode()).contains("LoginCBLinyou"));
		assertNull(SGVar.meUser.getUid());
		CommonSDK_Utils.Login();
		waitFor(() -> CommonSDK_Utils.loginSuccess);
	}

	@Test
	public void loginTokenHandsTheUidToTheChannelSdk() {
		CommonSDK_Utils.LoginToken("game-uid-7");
		// LoginToken does not set the uid at once; it is set only after the main looper has run.
		assertNull(SGVar.meUser.getUid());
		waitFor(() -> "game-uid-7".equals(SGVar.meUser.getUid()));
	}

	@Test
	public void logoutChangeUserAndRestartReopenLogin() {
		loggedIn();
		com.cx.game.SGGameProxy.instance().logout(CommonSDK_Utils.ACTIVITY, null);
		shadowOf(getMainLooper()).idle();
		assertLoggedOut(1);

		loggedIn();
		// A failed logout answer changes nothing: the flags keep their values and no Lua code is
		// added.
		LIMAWANUserManagerImpl.userListener.onLogout(SGResult.withCodeMsg(-990000, "failed"));
		assertTrue(CommonSDK_Utils.loginSuccess && CommonSDK_Utils.submited && CommonSDK_Utils.isLogin);
		assertFalse(CommonSDK_Utils.canLogin);
		assertEquals(1, luaCode().size());

		CommonSDK_Utils.ChangeUser();
		assertLoggedOut(2);

		loggedIn();
		// restartGame clears only loginSuccess and reopens login; submited and isLogin keep their
		// values, and one more Lua call is made.
		CommonSDK_Utils.restartGame();
		assertTrue(CommonSDK_Utils.canLogin && CommonSDK_Utils.submited && CommonSDK_Utils.isLogin);
		assertFalse(CommonSDK_Utils.loginSuccess);
		assertEquals(2, luaCode().size());
	}

	/**
	 * Sets the login flags directly, standing for a finished login.
	 */
	private static void loggedIn() {
		CommonSDK_Utils.loginSuccess = CommonSDK_Utils.submited = CommonSDK_Utils.isLogin = true;
		CommonSDK_Utils.canLogin = false;
	}

	/**
	 * The count is of all Lua calls since launch; the newest must end with the type 999911
	 * response, and all three login flags must be cleared.
	 */
	private static void assertLoggedOut(int luaCalls) {
		assertEquals(luaCalls, luaCode().size());
		assertTrue(luaCode().get(luaCalls - 1).endsWith("uiqueue.setresponsetoui({type=999911});"));
		assertFalse(CommonSDK_Utils.loginSuccess || CommonSDK_Utils.submited || CommonSDK_Utils.isLogin);
		assertTrue(CommonSDK_Utils.canLogin);
	}
}
