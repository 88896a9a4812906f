/*
 * Robolectric tests of the channel-side SGGameProxy: the update check with its download and
 * install, ad and notice answers, unfixed pay with its server order, the wifi partner init and the
 * logActive retry. setUp writes an APK, a PNG and update.json into a temp directory and points the
 * system properties stub.files and stub.update at them before launch. Files there can then be
 * fetched under FILES, and update.json is the update answer. tearDown restores the properties and
 * the built-in charger and deletes the directory.
 */
package com.cx.game;

import static com.brasalia.xylxs.linyou.GameHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasalia.xylxs.linyou.GameHarness;
import com.cx.game.interf.SGChargerInf;
import com.cx.game.interf.SGCommonResult;
import com.cx.game.model.SGPayParam;
import com.cx.game.model.SGResult;
import com.cx.game.model.SGVar;
import com.cx.game.model.UpdateInfo;
import com.cx.sdk.net.SGResponseJson;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.host.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    /**
     * Files written to dir are expected at this base URL; the update test compares the downloaded
     * game.apk byte for byte.
     */
    private static final String FILES = "http://sdk.cx.example/files/";
    private final SGGameProxy cx = SGGameProxy.instance();
    private final List<SGPayParam> charged = new CopyOnWriteArrayList<>();
    private final List<SGResult> paid = new CopyOnWriteArrayList<>();
    /**
     * Filled from a Random seeded with 5, so the installed file can be compared with these exact
     * bytes.
     */
    private final byte[] apk = new byte[20000];
    private Path dir;
    private Activity activity;
    private SGChargerInf builtInCharger;
    private String stubUpdate;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("cx-files");
        new Random(5).nextBytes(apk);
        Files.write(dir.resolve("game.apk"), apk);
        // A 7 × 5 image; the ad test checks the width 7.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("ad.png").toFile());
        // Written before launch, so the update check during launch shows no dialog.
        update("{\"isUpdate\":false,\"url\":\"\",\"at\":\"\"}");
        // The earlier value is kept so tearDown can put it back.
        stubUpdate = System.getProperty("stub.update");
        System.setProperty("stub.files", dir.toString());
        System.setProperty("stub.update", dir.resolve("update.json").toString());
        activity = GameHarness.launch().get();
        builtInCharger = cx.charger;
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.files");
        System.setProperty("stub.update", stubUpdate);
        cx.setCharger(builtInCharger);
        // The files are deleted first because File.delete removes only an empty directory.
        for (File file : dir.toFile().listFiles()) {
            file.delete();
        }
        dir.toFile().delete();
    }

    /**
     * Wraps data in the response shape with errno 1000 and an empty errmsg.
     */
    private void update(String data) throws Exception {
        Files.write(dir.resolve("update.json"), ("{\"errno\":1000,\"errmsg\":\"\",\"data\":" + data + "}").getBytes("UTF-8"));
    }

    /**
     * Feeds UpdateResultCallback directly with no update and the given "at" text, then runs the
     * main looper so any dialog is shown.
     */
    private void answer(String at) {
        new UpdateResultCallback(cx, activity).onResult(new UpdateInfo(false, "", at));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateAnswerShowsUpgradeDialogAndConfirmDownloadsWithProgressThenInstalls() throws Exception {
        update("{\"isUpdate\":true,\"url\":\"" + FILES + "game.apk\",\"at\":\"\"}");
        // onCreate checks for updates again and reads the new update.json that says an update
        // exists.
        cx.onCreate(activity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(tip).getTitle());
        click(tip);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent[] install = new Intent[1];
        // The first activity started is the install intent; the download has finished by then.
        waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file the intent points to must hold exactly the bytes of the APK.
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    @Test
    public void adAnswerShowsTheImageAndATapQueuesEveryDownload() {
        // Two download URLs: a tap on the image queues both with DownloadManager, in order, and
        // closes the dialog.
        answer("{\"type\":\"ad\",\"ad\":{\"imageUrl\":\"" + FILES + "ad.png\",\"downloadUrl\":[\"" + FILES
                + "a.apk\",\"" + FILES + "b.apk\"]}}");
        Dialog ad = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(7, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The second child is hidden once the image has loaded.
        assertEquals(View.GONE, root.getChildAt(1).getVisibility());
        image.performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals(FILES + "a.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertEquals(FILES + "b.apk", shadowOf(shadowOf(dm).getRequest(1)).getUri().toString());
        assertFalse(ad.isShowing());
    }

    @Test
    public void adImageThatFailedToDownloadIsFetchedAgainNextTime() throws Exception {
        // late.png does not exist yet, so the first fetch fails; the second child is still hidden
        // after the failure.
        String at = "{\"type\":\"ad\",\"ad\":{\"imageUrl\":\"" + FILES + "late.png\",\"downloadUrl\":[]}}";
        answer(at);
        ViewGroup first = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> first.getChildAt(1).getVisibility() == View.GONE);
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("late.png").toFile());
        // The file now exists, and the second answer fetches it again instead of reusing the
        // failed result, so the image width is 3.
        answer(at);
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void noticeAnswerShowsItsTextAndItsType1ButtonDownloadsWhileBadAtShowsNothing() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        // "at" text that is not valid JSON shows no new dialog.
        answer("{\"type\":\"notice\",");
        assertSame(before, ShadowDialog.getLatestDialog());
        // A notice with isClose false gives a dialog that cannot be cancelled; clicking its type 1
        // button requests game.apk.
        answer("{\"type\":\"notice\",\"notice\":{\"title\":\"维护\",\"content\":\"请更新\",\"btnMsg\":\"下载\","
                + "\"downloadUrl\":\"" + FILES + "game.apk\",\"type\":1,\"isClose\":false}}");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("维护", shadowOf(notice).getTitle());
        assertEquals("请更新", shadowOf(notice).getMessage());
        assertFalse(shadowOf(notice).isCancelable());
        assertEquals("下载", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(notice);
        assertNotNull(StubServers.await("/files/game.apk", 10000));
    }

    /**
     * Records only payUnFixed calls; payFixed does nothing.
     */
    private void useTestCharger() {
        cx.setCharger(new SGChargerInf() {
            @Override
            public void payFixed(Context context, SGPayParam param) {
            }

            @Override
            public void payUnFixed(Context context, SGPayParam param) {
                charged.add(param);
            }
        });
    }

    @Test
    public void payUnFixedHandsTheServerOrderToTheCharger() throws Exception {
        useTestCharger();
        // With uid u1 the order is created; the charger gets an order id starting with "cx-",
        // equal to serverOrderId in otherInfo, together with the game order id and money as the
        // string "600".
        SGVar.meUser.setUid("u1");
        cx.payUnFixed(activity, "gem", "g1", 600, 1, "game-1", paid::add);
        Dialog creating = ShadowDialog.getLatestDialog();
        waitFor(() -> !charged.isEmpty());
        SGPayParam param = charged.get(0);
        JSONObject order = new JSONObject(param.getOtherInfo());
        assertTrue(param.getOrderId().startsWith("cx-"));
        assertEquals(order.getString("serverOrderId"), param.getOrderId());
        assertEquals("game-1", order.getString("orderId"));
        assertEquals("600", order.getString("money"));
        // The order dialog is closed, and the pay callback gets nothing until the charger answers.
        assertFalse(creating.isShowing());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void orderFailureGoesToThePayCallbackAndNotToTheCharger() {
        useTestCharger();
        // An empty uid makes the order fail: the pay callback gets -3 with the message "未登录" and
        // the charger is never called.
        SGVar.meUser.setUid("");
        cx.payUnFixed(activity, "gem", "g1", 600, 1, "game-2", paid::add);
        waitFor(() -> !paid.isEmpty());
        assertEquals(-3, paid.get(0).getCode());
        assertEquals("未登录", paid.get(0).getMsg());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(charged.isEmpty());

        // With a null callback the failure still closes the order dialog and charges nothing.
        cx.payUnFixed(activity, "gem", "g1", 600, 1, "game-3", null);
        Dialog creating = ShadowDialog.getLatestDialog();
        waitFor(() -> !creating.isShowing());
        assertTrue(charged.isEmpty());
    }

    @Test
    public void wifiPartnerInitWritesItsChannelToPrivatePreferences() {
        // The partner "juwanwifi" makes init write advertiseId as channelId into the private
        // "juwanwifi.config" preferences. Both statics are reset in finally.
        SGVar.partner = "juwanwifi";
        SGVar.advertiseId = "ad7";
        try {
            cx.initWithConfig(activity, SGVar.gameConfig, new SGCommonResult() {
                @Override
                public void onComplete(SGResult result, Bundle bundle) {
                }
            });
        } finally {
            SGVar.partner = null;
            SGVar.advertiseId = "";
        }
        assertEquals("ad7", activity.getSharedPreferences("juwanwifi.config", Context.MODE_PRIVATE).getString("channelId", null));
    }

    @Test
    public void failedLogActiveRetriesThreeSecondsLaterAtMostFiveTimes() throws Exception {
        assertNotNull(StubServers.await("/sdk/logActive", 10000));
        StubServers.clear();
        Map<String, Integer> counts = SGCore.instance().retryCounts;
        Context context = activity.getApplicationContext();
        long start = System.currentTimeMillis();
        counts.clear();
        new LogActiveCallback(SGCore.instance(), context).onComplete(new SGResponseJson(""));
        assertEquals(1, (int) counts.get("logActive"));
        counts.put("logActive", 4);
        new LogActiveCallback(SGCore.instance(), context).onComplete(new SGResponseJson("{\"errno\":-2}"));
        assertEquals(5, (int) counts.get("logActive"));
        new LogActiveCallback(SGCore.instance(), context).onComplete(new SGResponseJson(""));
        assertEquals(6, (int) counts.get("logActive"));
        waitFor(() -> StubServers.requests("/sdk/logActive").size() >= 2);
        assertTrue(System.currentTimeMillis() - start >= 2900);
        Thread.sleep(500);
        assertEquals(2, StubServers.requests("/sdk/logActive").size());
        // SGCore is a singleton, so the counts are cleared again for later tests.
        counts.clear();
    }
}
