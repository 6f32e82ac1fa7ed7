package com.umeng.socialize;

/*
 * Stand-in for the share and sign-in service's share builder (com.umeng.socialize.ShareAction),
 * which no registry serves. share() hands the content to the chosen platform's app through
 * UMShareAPI: an ACTION_SEND Intent of type text/plain, started for result, with the app's
 * package set, EXTRA_SUBJECT = title, EXTRA_TEXT = text and target URL (one per line), and the
 * extras "platform" (the SHARE_MEDIA name) and "image" (UMImage.getUri()) when given.
 * open() first lets the user pick a platform from the display list.
 * Both run on the activity's main thread, so web-page bridges may call them from theirs.
 */

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity mActivity;
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private UMImage mMedia;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    /** The platforms open() offers. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    /** Shares to the platform set by setPlatform. */
    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    if (mCallback != null) {
                        mCallback.onError(null, new IllegalStateException("No platform chosen to share to"));
                    }
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra("platform", platform.name());
                if (mTitle != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
                }
                StringBuilder text = new StringBuilder();
                if (!TextUtils.isEmpty(mText)) {
                    text.append(mText);
                }
                if (!TextUtils.isEmpty(mTargetUrl)) {
                    text.append(text.length() > 0 ? "\n" : "").append(mTargetUrl);
                }
                intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                if (mMedia != null && mMedia.getUri() != null) {
                    intent.putExtra("image", mMedia.getUri());
                }
                UMShareAPI.get(mActivity).share(mActivity, platform, intent, mCallback);
            }
        });
    }

    /** Shows the display list as a board; the platform picked is shared to. */
    public void open() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] labels = new String[mDisplayList.length];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = UMShareAPI.label(mDisplayList[i]);
                }
                new AlertDialog.Builder(mActivity)
                        .setItems(labels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setPlatform(mDisplayList[which]);
                                share();
                            }
                        })
                        .show();
            }
        });
    }
}
