package com.umeng.socialize;

/*
 * Stand-in for the share and sign-in service's share callback (com.umeng.socialize.UMShareListener),
 * which no registry serves.
 */

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA share_media);

    void onError(SHARE_MEDIA share_media, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media);
}
