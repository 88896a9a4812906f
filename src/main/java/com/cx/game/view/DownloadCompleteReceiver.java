/*
 * Keeps one shared receiver that registers itself on the first downApk call. It queues each
 * download with the system DownloadManager and remembers the id. When a completion broadcast names
 * a remembered id, it asks for the file's URI and starts the package installer; ids of other
 * downloads are ignored.
 */
package com.cx.game.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/** Downloads APKs with the system DownloadManager and opens the installer when one is done. */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static DownloadCompleteReceiver uniqueInstance = null;
    /**
     * Ids this receiver enqueued. onReceive removes each one as it handles it, so one completion
     * opens the installer once.
     */
    private final Set<Long> downloadIds = new HashSet<Long>();
    /**
     * Guards the one-time registration; the shown code never unregisters the receiver.
     */
    private boolean registered = false;

    public static synchronized DownloadCompleteReceiver getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new DownloadCompleteReceiver();
        }
        return uniqueInstance;
    }

    public void downApk(Activity activity, String url) {
        // The application context outlives the activity, so the registration survives the activity
        // closing.
        Context app = activity.getApplicationContext();
        if (!registered) {
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The broadcast comes from the system's download service, so it must be exported.
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(this, filter);
            }
            registered = true;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The notification title is the last URL segment, e.g. a/b/game.apk gives game.apk.
            request.setTitle(url.substring(url.lastIndexOf('/') + 1));
            request.setMimeType(APK_TYPE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns the id that the completion broadcast will carry. A bad URL or a
            // missing service throws, and that is only logged.
            downloadIds.add(dm.enqueue(request));
        } catch (Exception e) {
            Log.e("DownloadCompleteReceiver", "cannot download " + url, e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // remove returns false for unknown ids, including -1 when the extra is missing.
        if (!downloadIds.remove(id)) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null for a failed download, which then ends without any message.
        Uri uri = dm.getUriForDownloadedFile(id);
        if (uri == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, APK_TYPE);
        // NEW_TASK is needed because the context belongs to a receiver, not an activity; the grant
        // lets the installer read the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
