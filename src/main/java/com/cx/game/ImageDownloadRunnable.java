/*
 * Downloads an image into a cache folder on a worker thread, then posts the decoded bitmap to
 * ImageDisplayRunnable on the UI thread. A file already on disk is reused, so a URL is fetched
 * only while its file is absent.
 */
package com.cx.game;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

final class ImageDownloadRunnable implements Runnable {
    final SGGameProxyCommon proxy;
    private final Activity activity;
    private final String url;
    private final ProgressBar progressBar;
    private final ImageView imageView;

    ImageDownloadRunnable(SGGameProxyCommon proxy, Activity activity, String url, ProgressBar progressBar, ImageView imageView) {
        this.proxy = proxy;
        this.activity = activity;
        this.url = url;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    public final void run() {
        // The cache folder is the proxy's storage directory plus "/cx"; mkdirs also creates any
        // missing parent folders.
        File dir = new File(SGGameProxyCommon.getStorageDir(this.activity) + "/cx");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the text after the last slash, e.g. a URL ending in "/img/b.png" gives
        // "b.png"; a URL with no slash uses the whole string.
        String imgName = this.url.substring(this.url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(imgName)) {
            // A URL ending in a slash gives an empty name, so a fixed fallback name is used and
            // all such URLs share one cached file.
            imgName = "49ba59abbe56e057.png";
        }
        File imgFile = new File(dir, imgName);
        try {
            if (!imgFile.exists()) {
                try (OutputStream os = new FileOutputStream(imgFile);
                        InputStream is = new URL(this.url).openStream()) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = is.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        os.write(buffer, 0, len);
                    }
                }
            }
        } catch (Exception e) {
            // Removing the partly written file stops a broken image from being treated as cached
            // on the next run.
            imgFile.delete();
            e.printStackTrace();
        }
        // Decoding runs here on the worker thread; after a failed download the file has been
        // deleted and decodeFile returns null.
        this.activity.runOnUiThread(new ImageDisplayRunnable(this, this.progressBar, this.imageView, BitmapFactory.decodeFile(imgFile.getAbsolutePath())));
    }
}
