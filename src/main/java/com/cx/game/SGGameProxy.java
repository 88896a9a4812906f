/*
 * Singleton entry point that sets up the SDK from a game config. initWithConfig first loads
 * channel properties, either from a META-INF entry inside the installed APK or from an asset named
 * after the product id. It then copies the config and properties into the static SGVar fields and
 * starts SGCore. For a non-default channel, it loads channel-specific activity stub, charger, user
 * manager and exiter classes by name and installs them through the parent's setters.
 */
package com.cx.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.cx.game.interf.SGActivityStubInf;
import com.cx.game.interf.SGChargerInf;
import com.cx.game.interf.SGCommonResult;
import com.cx.game.interf.SGExiterInf;
import com.cx.game.interf.SGUserManagerInf;
import com.cx.game.model.SGGameConfig;
import com.cx.game.model.SGVar;
import com.cx.game.utils.SGWriteLogService;
import com.cx.sdk.utils.SGUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SGGameProxy extends SGGameProxyCommon {
    /**
     * Package prefix used to build the channel class names in initWithConfig.
     */
    private static final String PG_NAME = "com.cx.game.";
    private static SGGameProxy uniqueInstance = null;
    public Properties mAssetProperties;
    /**
     * Properties from the META-INF entry or the asset file; null when neither could be loaded, in
     * which case initWithConfig uses built-in defaults.
     */
    public Properties mProperties;

    /**
     * Creates the single instance on first use with the no-argument constructor and returns the
     * same object on every later call.
     */
    public static SGGameProxy instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SGGameProxy();
        }
        return uniqueInstance;
    }

    private SGGameProxy() {
    }

    private SGGameProxy(SGUserManagerInf um, SGChargerInf charger, SGActivityStubInf as,
            SGExiterInf exiter) {
        super(um, charger, as, exiter);
    }

    /**
     * Order matters: properties must be loaded before the mProperties checks below, and
     * SGVar.enableDebug must be set before SGUtils.enableDebug reads it.
     */
    public void initWithConfig(Context context, SGGameConfig gc, SGCommonResult delegate) {
        loadAssetProperties(context, gc.getProductId());
        setInitCallBack(delegate);
        SGVar.gameConfig = gc;
        SGVar.location = gc.getLocation();
        SGVar.productId = gc.getProductId();
        SGVar.signKey = gc.getSignKey();
        SGVar.orientation = gc.getorientation();
        SGVar.enableDebug = gc.isDebugState();
        SGVar.dataAnaChannel = gc.getChannelAnaDataKey();
        SGVar.snsChannelParameter = gc.getChannelParameter();
        SGVar.isSupportLogout = gc.isSupportLogout();
        SGUtils.enableDebug(SGVar.enableDebug);
        Class<?> asClass = null;
        Class<?> chargerClass = null;
        Class<?> umClass = null;
        Class<?> exitClass = null;
        // Ad channel ids are set only when present and non-empty, so a blank property does not
        // overwrite a value already in SGVar.
        if (mProperties != null) {
            if (!SGUtils.isNullOrEmpty(mProperties.getProperty("adChannelId"))) {
                SGVar.advertiseId = mProperties.getProperty("adChannelId");
            }
            if (!SGUtils.isNullOrEmpty(mProperties.getProperty("adChannelChildId"))) {
                SGVar.adChannelChildId = mProperties.getProperty("adChannelChildId");
            }
            // Missing keys fall back to defaults; without any properties the channel takes the
            // same default and a hard-coded version is used, while partner keeps its current
            // value.
            SGVar.version = mProperties.getProperty("version", "");
            SGVar.channel = mProperties.getProperty("channel", "limawan");
            SGVar.partner = mProperties.getProperty("partner", "");
        } else {
            SGVar.version = "1.5.6";
            SGVar.channel = "limawan";
        }
        // SGCore receives the application context rather than the caller's context.
        SGCore.instance().init(context.getApplicationContext(), null);
        SGWriteLogService.getInstance().writeLog(
                "1、initWithConfig------debug:" + SGVar.enableDebug + "----location:"
                        + SGVar.location);
        // Example: channel "abc" is upper-cased with Locale.ENGLISH, so the result does not depend
        // on the device locale, giving names like com.cx.game.ABCCharger and
        // com.cx.game.ABCExiter. The default channel loads no classes and keeps the components the
        // parent already holds.
        if (!SGUtils.isNullOrEmpty(SGVar.channel) && !"limawan".equals(SGVar.channel)) {
            String channelName = SGVar.channel.toUpperCase(Locale.ENGLISH);
            asClass = SGUtils.classFrom(PG_NAME + channelName + "ActivityStubImpl");
            chargerClass = SGUtils.classFrom(PG_NAME + channelName + "Charger");
            umClass = SGUtils.classFrom(PG_NAME + channelName + "UserManagerImpl");
            exitClass = SGUtils.classFrom(PG_NAME + channelName + "Exiter");
        }
        // A component is replaced only when its class was found; an exception while creating or
        // casting one skips the rest of this block, but initWithConfig goes on.
        try {
            if (asClass != null) {
                setActivityStub((SGActivityStubInf) asClass.newInstance());
            }
            if (chargerClass != null) {
                setCharger((SGChargerInf) chargerClass.newInstance());
            }
            if (umClass != null) {
                setUserManager((SGUserManagerInf) umClass.newInstance());
            }
            if (exitClass != null) {
                setExiter((SGExiterInf) exitClass.newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For one specific partner value, the ad channel ids are also saved to a shared
        // preferences file.
        if ("juwanwifi".equals(SGVar.partner)) {
            writeConfig(context, SGVar.advertiseId, SGVar.adChannelChildId);
        }
    }

    /**
     * Tries the META-INF entry first; if mProperties is non-null after that scan, the asset is not
     * read. Otherwise it loads the asset cx_<productId>.properties and leaves mProperties null if
     * the asset is missing or unreadable.
     */
    private void loadAssetProperties(Context context, String productId) {
        loadMetaInf(context, productId);
        if (mProperties == null) {
            mProperties = new Properties();
        } else {
            return;
        }
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open("cx_" + productId + ".properties")) {
            mProperties.load(in);
        } catch (IOException e) {
            mProperties = null;
            e.printStackTrace();
        }
    }

    /**
     * Scans the installed APK file at sourceDir for the first entry whose name starts with
     * META-INF/cx_<id>.properties and loads it into mProperties. Any exception, such as an
     * unreadable APK, sets mProperties to null, and the zip file is closed on every path.
     */
    private void loadMetaInf(Context context, String metaName) {
        metaName = "META-INF/cx_" + metaName + ".properties";
        ZipFile zipFile = null;
        try {
            String path = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0).sourceDir;
            zipFile = new ZipFile(path);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // This is a prefix match, so an entry with extra text after that name also
                // matches; the first match ends the scan.
                if (entry.getName().startsWith(metaName)) {
                    mProperties = new Properties();
                    mProperties.load(zipFile.getInputStream(entry));
                    break;
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            mProperties = null;
            e2.printStackTrace();
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // After the zip is closed, errors that are not Exceptions are thrown on to the caller.
            throw th;
        }
    }

    /**
     * Saves the two ids under channelId and channelChildId; MODE_MULTI_PROCESS makes the file
     * visible to the app's other processes, and commit writes synchronously before returning.
     */
    private void writeConfig(Context context, String channelid, String childid) {
        SharedPreferences spf = context.getSharedPreferences("juwanwifi.config",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed = spf.edit();
        ed.putString("channelId", channelid);
        ed.putString("channelChildId", childid);
        ed.commit();
    }
}
