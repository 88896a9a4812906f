/*
 * Robolectric tests of the reports and callbacks that game events cause: role create, login and
 * level-up, pay, the back key, destroy, the signed collect requests and lifecycle forwarding to
 * the channel SDK. Reports are read from the dcbean table through rows(), which sees only rows
 * written after the mark taken in launch(). Collect requests are read from StubServers.
 */
package com.brasalia.xylxs.linyou;

import static android.os.Looper.getMainLooper;
import static com.brasalia.xylxs.linyou.GameHarness.luaCode;
import static com.brasalia.xylxs.linyou.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.KeyEvent;

import com.cx.game.interf.SGActivityStubInf;
import com.cx.game.model.SGVar;
import com.cx.sdk.storage.SGDBHelper;
import com.cx.sdk.storage.SGDataCenter;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import stub.host.StubServers;

@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {
	/**
	 * The highest dcbean _id at the last launch. It is static because launch() is static and sets
	 * it again when a test relaunches.
	 */
	private static long mark;
	private ActivityController<ZuoYaoJi> controller;

	@Before
	public void setUp() {
		controller = launch();
	}

	/**
	 * Stops uploads and waits until no thread is still inside postData before the mark is taken,
	 * so rows written later are not deleted while a test reads them.
	 */
	private static ActivityController<ZuoYaoJi> launch() {
		ActivityController<ZuoYaoJi> c = GameHarness.launch();
		// no upload (which deletes the rows it sent) runs after this; rows() reads only newer rows
		SGDataCenter.getInstance().stopPost();
		// Scans the stack of every live thread for a frame whose method is postData.
		waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(e -> e.getMethodName().equals("postData")));
		try (SQLiteDatabase db = new SGDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()) {
			// ifnull turns an empty table into 0, so every row then counts as new.
			mark = DatabaseUtils.longForQuery(db, "select ifnull(max(_id), 0) from dcbean", null);
		}
		return c;
	}

	@Test
	public void roleReportsFollowCreateLoginAndLevelUp() {
		SGVar.serverId = null;
		// After CreateRole, the first report for the role gives logRoleCreate and a type=4 report
		// and leaves serverId unset; the second report gives type=1 and sets serverId to 7.
		CommonSDK_Utils.CreateRole("1");
		role("1");
		assertEquals(1, rows("func=logRoleCreate").size());
		assertEquals(Arrays.asList("func=reportOptData&type=4&roleName=Hero&roleId=r1&level=1"), rows("func=reportOptData"));
		assertNull(SGVar.serverId);

		role("1");
		assertEquals("7", SGVar.serverId);
		assertEquals(1, rows("func=reportOptData&type=1").size());
		// Levels 3, 3 and then 2 give a single type=3 report at level 3: a repeated level or a
		// lower level reports no upgrade.
		role("3");
		role("3");
		role("2");
		assertEquals(Arrays.asList("func=reportOptData&type=3&roleName=Hero&roleId=r1&level=3"), rows("func=reportOptData&type=3"));
		assertEquals(1, rows("func=logRoleUpgrade&roleName=Hero&level=3&").size());
		assertEquals(3, rows("func=reportOptData").size());
		// The level "x" throws NumberFormatException, and the stored name and level still hold
		// Hero and 2 from the last good call.
		try {
			CommonSDK_Utils.UserInformation19("r2", "Other", "x", 8, "S8", "0", "1");
			fail();
		} catch (NumberFormatException expected) {
		}
		assertEquals("Hero", CommonSDK_Utils.UserName);
		assertEquals("2", CommonSDK_Utils.RoleLv);
	}

	private static void role(String level) {
		// Always the same role r1, named Hero, on server 7; only the level changes.
		CommonSDK_Utils.UserInformation19("r1", "Hero", level, 7, "S7", "0", "1700000000");
	}

	@Test
	public void payReachesTheChannelInFenAndUnpaidCancelsLoading() {
		// 6.9 is stored as the int 6, so the channel is asked for 6 × 100 = 600 fen; the unpaid
		// answer sends Lua a type=116 cancel.
		CommonSDK_Utils.Pay("o-1", 6.9f, "Gem", "60 gems");
		assertEquals(6, CommonSDK_Utils.amount);
		waitFor(() -> luaCode().contains("excuteLuaCode: local uiqueue=require'uiqueue';uiqueue.setresponsetoui({type=116,cancel = true});"));
		assertTrue(ShadowLog.getLogsForTag("SGChannelService").stream().anyMatch(i -> i.msg.equals("pay Gem 600 fen, order o-1: not paid")));
	}

	@Test
	public void backKeyAsksBeforeExiting() {
		ZuoYaoJi activity = controller.get();
		// A back key up and a down event with repeat count 1 must not open the dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		shadowOf(getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Negative keeps the activity; positive finishes it.
		exitDialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		exitDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends a first back key down and returns the dialog it opened, after checking its message.
	 */
	private static AlertDialog exitDialog(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出游戏吗?", shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void destroyReportsTheExitOfTheLastRole() {
		// Destroying without any role report writes one onDestroy row and no type=2 report, and
		// kills the process.
		controller.pause().stop().destroy();
		assertEquals(1, rows("func=onDestroy&").size());
		assertEquals(0, rows("func=reportOptData&type=2").size());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// After a relaunch and a role report, destroy writes a type=2 report for that role.
		controller = launch();
		CommonSDK_Utils.UserInformation19("r1", "Hero", "5", 7, "S7", "0", "1");
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("func=reportOptData&type=2&roleName=Hero&roleId=r1&level=5"), rows("func=reportOptData&type=2"));
	}

	@Test
	public void collectReportsAreSignedAndCarryTheirFields() throws Exception {
		// The uid from SendLogin and the server and role from SendEnterGame reappear in the later
		// error report.
		GameSendDataPT.SendLogin("u1");
		GameSendDataPT.SendEnterGame("s9", "r9");
		GameSendDataPT.GameErrorData("lua", "boom");
		shadowOf(getMainLooper()).idle();
		assertEquals("u1", collect("collect_login_register").field("uid"));
		StubServers.Request enter = collect("collect_enter_game");
		assertEquals(Arrays.asList("r9", "s9", "u1"), Arrays.asList(enter.field("rid"), enter.field("server"), enter.field("uid")));
		StubServers.Request error = collect("collect_error_msg");
		assertEquals(Arrays.asList("boom", "lua", "r9", "s9", "u1"), Arrays.asList(error.field("msg"),
				error.field("type"), error.field("rid"), error.field("server"), error.field("uid")));
		// The udid must not appear in any message logged under the "http----" tag.
		assertTrue(ShadowLog.getLogsForTag("http----").stream().noneMatch(i -> i.msg.contains(GameSendDataPT.udid)));
	}

	private static StubServers.Request collect(String name) throws Exception {
		StubServers.Request r = StubServers.await("/linyou/" + name, 10000);
		assertEquals(StubServers.md5(r.body.substring(0, r.body.indexOf("&sign="))), r.field("sign"));
		return r;
	}

	@Test
	public void lifecycleReachesTheChannelSdk() throws Exception {
		// Replaces activityStub with a dynamic proxy that logs each method name under the
		// SGChannelService tag and then calls the real stub; finally puts the real stub back.
		Field f = com.cx.game.SGGameProxyCommon.class.getDeclaredField("activityStub");
		f.setAccessible(true);
		Object channel = f.get(com.cx.game.SGGameProxy.instance());
		f.set(com.cx.game.SGGameProxy.instance(), Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SGActivityStubInf.class}, (p, m, a) -> {
					Log.i("SGChannelService", m.getName());
					return m.invoke(channel, a);
				}));
		try {
			// Clears earlier log lines so only the lifecycle calls below are compared.
			ShadowLog.clear();
			controller.pause().stop().restart().resume().newIntent(new Intent("again"));
			Intent ask = new Intent("ask");
			controller.get().startActivityForResult(ask, 7);
			shadowOf(controller.get()).receiveResult(ask, Activity.RESULT_OK, null);
		} finally {
			f.set(com.cx.game.SGGameProxy.instance(), channel);
		}
		List<String> calls = new ArrayList<>();
		ShadowLog.getLogsForTag("SGChannelService").forEach(i -> calls.add(i.msg));
		assertEquals(Arrays.asList("hideFloatMenu", "onPause", "onStop", "onRestart", "onStart", "onResume",
				"onNewIntent", "onActivityResult"), calls);
		// launch() took the mark after the first resume, so only the resume after restart is
		// counted here.
		assertEquals(1, rows("func=onResume&").size());
		assertEquals(1, rows("func=onPause&").size());
	}

	/**
	 * Returns, in _id order, the info text of rows newer than mark that start with prefix. A
	 * trailing "&" in a prefix keeps it from matching longer function names with the same start.
	 */
	private static List<String> rows(String prefix) {
		List<String> out = new ArrayList<>();
		try (SQLiteDatabase db = new SGDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
				Cursor c = db.query("dcbean", new String[] {"info"}, "_id > ?",
						new String[] {String.valueOf(mark)}, null, null, "_id")) {
			while (c.moveToNext()) {
				if (c.getString(0).startsWith(prefix)) {
					out.add(c.getString(0));
				}
			}
		}
		return out;
	}
}
