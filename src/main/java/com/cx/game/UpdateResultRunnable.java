/*
 * Runs on the UI thread and turns an update-check result into at most one dialog. It shows an
 * upgrade prompt when an update is flagged; otherwise it shows an ad or notice dialog described by
 * the JSON string in the result's "at" field.
 */
package com.cx.game;

import android.app.Activity;
import android.text.TextUtils;

import com.cx.game.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateResultRunnable implements Runnable {
    final UpdateResultCallback owner;
    private final UpdateInfo info;
    private final Activity activity;

    UpdateResultRunnable(UpdateResultCallback owner, UpdateInfo info, Activity activity) {
        this.owner = owner;
        this.info = info;
        this.activity = activity;
    }

    public final void run() {
        // A null result shows nothing.
        if (this.info == null) {
            return;
        }
        JSONObject data;
        String type;
        JSONObject at;
        if (this.info.isUpdate()) {
            this.owner.proxy.upgradeApkTip(this.activity, this.info.getUrl());
        } else {
            // Expected shapes are {"type":"ad","ad":{"imageUrl":...,"downloadUrl":[...]}} or
            // {"type":"notice","notice":{"title":...,"content":...,"btnMsg":...,"downloadUrl":...,"type":1,"isClose":true}};
            // the "type" value names the key of the object to read, and an empty string shows
            // nothing.
            String jdata = this.info.getAt();
            if (!TextUtils.isEmpty(jdata)) {
                try {
                    data = new JSONObject(jdata);
                    type = data.getString("type");
                    at = data.getJSONObject(type);
                    if ("ad".equals(type)) {
                        String imageUrl = at.getString("imageUrl");
                        // downloadUrl is optional for ads; without it the dialog gets an empty
                        // list.
                        JSONArray downloadUrls = at.optJSONArray("downloadUrl");
                        List<String> urlList = new ArrayList<>();
                        if (downloadUrls != null) {
                            for (int i = 0; i < downloadUrls.length(); i++) {
                                urlList.add(downloadUrls.getString(i));
                            }
                        }
                        this.owner.proxy.showAdDialog(this.activity, imageUrl, urlList);
                    } else if ("notice".equals(type)) {
                        // Every notice field is required; a missing field, like a missing imageUrl
                        // or "type", throws JSONException, which is printed and no dialog appears.
                        // A type other than ad or notice also shows nothing.
                        this.owner.proxy.showNoticeDialog(this.activity, at.getString("title"), at.getString("content"), at.getString("btnMsg"), at.getString("downloadUrl"), at.getInt("type"), at.getBoolean("isClose"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
