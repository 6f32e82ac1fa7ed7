package com.umeng.socialize;

/*
 * Stand-in for the share and sign-in service's entry point (com.umeng.socialize.UMShareAPI), which
 * no registry serves. It signs in and shares by handing over to the platform's own app:
 *
 * - isInstall asks the PackageManager whether the platform's app is installed
 *   (QQ: com.tencent.mobileqq, WEIXIN and WEIXIN_CIRCLE: com.tencent.mm, SINA: com.sina.weibo).
 * - doOauthVerify / getPlatformInfo start, for result, an Intent with action
 *   "com.umeng.socialize.action.LOGIN", the app's package, and the extras "request" ("auth" or
 *   "user_info"), "platform" (the SHARE_MEDIA name) and "caller" (this app's package).
 *   ShareAction.share() starts an ACTION_SEND Intent the same way (see ShareAction).
 * - The activity passes its results to onActivityResult. RESULT_OK with extras completes a login
 *   with a Map<String, String> made of the reply's extras (a share completes on RESULT_OK);
 *   RESULT_CANCELED cancels; anything else, no such app, or an app that cannot take the Intent is
 *   an error.
 *
 * The int handed to UMAuthListener is the action: 0 sign-in (doOauthVerify), 1 deleteOauth,
 * 2 profile (getPlatformInfo). Authorizations are remembered for this process only.
 */

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {

    private static final int ACTION_AUTH = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_INFO = 2;

    private static final String LOGIN_ACTION = "com.umeng.socialize.action.LOGIN";

    /* Request codes of the hand-overs; FragmentActivity accepts only the lower 16 bits. */
    private static final int REQUEST_CODE_AUTH = 0x5A01;
    private static final int REQUEST_CODE_GET_INFO = 0x5A02;
    private static final int REQUEST_CODE_SHARE = 0x5A03;

    private static UMShareAPI sInstance;

    private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private final Map<Integer, Pending> mPending = new HashMap<>();

    private UMShareAPI() {
    }

    /** One instance for the process, so any activity can pass on the results of a hand-over. */
    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(packageName(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether a sign-in on this platform completed (and was not deleted) in this process. */
    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return mAuthorized.contains(platform);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        login(activity, platform, ACTION_AUTH, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        login(activity, platform, ACTION_GET_INFO, listener);
    }

    /** Forgets the platform's sign-in; the listener, if any, is told it is done. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        mAuthorized.remove(platform);
        if (listener != null) {
            listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
        }
    }

    /** Hands the platform app's reply to the listener of the request it answers. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Pending pending = mPending.remove(requestCode);
        if (pending == null) {
            return;
        }
        Bundle extras = data != null ? data.getExtras() : null;
        SHARE_MEDIA platform = pending.platform;
        if (requestCode == REQUEST_CODE_SHARE) {
            UMShareListener listener = pending.shareListener;
            if (resultCode == Activity.RESULT_OK) {
                listener.onResult(platform);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel(platform);
            } else {
                listener.onError(platform, new IllegalStateException(
                        label(platform) + " answered the share with result code " + resultCode));
            }
            return;
        }
        UMAuthListener listener = pending.authListener;
        if (resultCode == Activity.RESULT_OK && extras != null && !extras.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                map.put(key, value == null ? null : String.valueOf(value));
            }
            if (pending.action == ACTION_AUTH) {
                mAuthorized.add(platform);
            }
            listener.onComplete(platform, pending.action, map);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(platform, pending.action);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onError(platform, pending.action,
                    new IllegalStateException(label(platform) + " returned no sign-in data"));
        } else {
            listener.onError(platform, pending.action, new IllegalStateException(
                    label(platform) + " answered the sign-in with result code " + resultCode));
        }
    }

    private void login(Activity activity, SHARE_MEDIA platform, int action, UMAuthListener listener) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putExtra("request", action == ACTION_AUTH ? "auth" : "user_info");
        intent.putExtra("platform", platform.name());
        intent.putExtra("caller", activity.getPackageName());
        int requestCode = action == ACTION_AUTH ? REQUEST_CODE_AUTH : REQUEST_CODE_GET_INFO;
        Throwable failure = handOver(activity, platform, intent, requestCode, new Pending(platform, action, listener, null));
        if (failure != null && listener != null) {
            listener.onError(platform, action, failure);
        }
    }

    /** Called by ShareAction.share() with the share Intent it built. */
    void share(Activity activity, SHARE_MEDIA platform, Intent intent, UMShareListener listener) {
        Throwable failure = handOver(activity, platform, intent, REQUEST_CODE_SHARE, new Pending(platform, -1, null, listener));
        if (failure != null && listener != null) {
            listener.onError(platform, failure);
        }
    }

    /**
     * Starts the platform app for result and keeps the request until its reply comes; returns why
     * it could not be started, or null.
     */
    private Throwable handOver(Activity activity, SHARE_MEDIA platform, Intent intent, int requestCode, Pending pending) {
        String packageName = packageName(platform);
        if (!isInstall(activity, platform)) {
            return new IllegalStateException(label(platform) + " (" + packageName + ") is not installed");
        }
        intent.setPackage(packageName);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return new IllegalStateException(label(platform) + " (" + packageName + ") cannot take " + intent.getAction());
        }
        boolean listened = pending.authListener != null || pending.shareListener != null;
        if (listened) {
            mPending.put(requestCode, pending);
        } else {
            mPending.remove(requestCode);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return null;
        } catch (ActivityNotFoundException e) {
            if (listened) {
                mPending.remove(requestCode);
            }
            return e;
        }
    }

    static String packageName(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "com.tencent.mobileqq";
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case SINA:
            default:
                return "com.sina.weibo";
        }
    }

    static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "QQ";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case SINA:
            default:
                return "新浪微博";
        }
    }

    private static class Pending {
        final SHARE_MEDIA platform;
        final int action;
        final UMAuthListener authListener;
        final UMShareListener shareListener;

        Pending(SHARE_MEDIA platform, int action, UMAuthListener authListener, UMShareListener shareListener) {
            this.platform = platform;
            this.action = action;
            this.authListener = authListener;
            this.shareListener = shareListener;
        }
    }
}
