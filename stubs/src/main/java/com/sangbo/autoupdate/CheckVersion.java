package com.sangbo.autoupdate;

/*
 * Stand-in for the update checker (com.sangbo.autoupdate.CheckVersion), which no registry serves.
 * update() fetches checkUrl over HTTP off the main thread. The answer is a JSON object:
 *
 *     {"versionCode":131,"versionName":"1.3.1","url":"https://.../app.apk","description":"..."}
 *
 * When its versionCode is greater than the app's own, a dialog on the main thread offers the new
 * version; its button opens "url" with ACTION_VIEW. When the version is not newer, or on any
 * error, nothing is shown.
 */

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CheckVersion {

    /** Address of the newest version's description; set before update(). */
    public static String checkUrl;

    /**
     * Checks for a newer version and offers it in a dialog.
     */
    public static void update(final Activity activity, final boolean showLatestTip) {
        final int currentCode;
        try {
            currentCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(checkUrl).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final JSONObject latest;
                try {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    latest = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    return;
                } finally {
                    response.close();
                }
                final int latestCode = latest.optInt("versionCode", 0);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (latestCode > currentCode) {
                            showDialog(activity, latest);
                        }
                    }
                });
            }
        });
    }

    private static void showDialog(final Activity activity, JSONObject latest) {
        final String url = latest.optString("url");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + latest.optString("versionName"))
                .setMessage(latest.optString("description"))
                .setNegativeButton("以后再说", null);
        if (!TextUtils.isEmpty(url)) {
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        builder.show();
    }
}
