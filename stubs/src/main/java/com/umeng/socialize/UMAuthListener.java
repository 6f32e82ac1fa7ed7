package com.umeng.socialize;

/*
 * Stand-in for the share and sign-in service's login callback (com.umeng.socialize.UMAuthListener),
 * which no registry serves. The int is the action that answers: 0 sign-in (doOauthVerify),
 * 1 deleteOauth, 2 profile (getPlatformInfo).
 */

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data);

    void onError(SHARE_MEDIA share_media, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media, int action);
}
