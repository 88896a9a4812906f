/*
 * Finishes an image load on the UI thread by hiding the progress bar and showing the decoded
 * bitmap. ImageDownloadRunnable posts it with runOnUiThread because views may only be changed on
 * that thread.
 */
package com.cx.game;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

final class ImageDisplayRunnable implements Runnable {
    final ImageDownloadRunnable owner;
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final Bitmap bitmap;

    ImageDisplayRunnable(ImageDownloadRunnable owner, ProgressBar progressBar, ImageView imageView, Bitmap bitmap) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    public final void run() {
        this.progressBar.setVisibility(View.GONE);
        // The bitmap is null when no file could be decoded, which leaves the view without an
        // image.
        this.imageView.setImageBitmap(this.bitmap);
    }
}
