package com.umeng.socialize.bean;

/*
 * Stand-in for the share and sign-in service's platform list (com.umeng.socialize.bean.SHARE_MEDIA),
 * which no registry serves: the platforms the app uses.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
