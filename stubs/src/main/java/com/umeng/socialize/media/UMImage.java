package com.umeng.socialize.media;

/*
 * Stand-in for the share and sign-in service's image (com.umeng.socialize.media.UMImage), which no
 * registry serves: an image given by URL or by a drawable resource of the app, handed to the
 * sharing app as a URI.
 */

import android.content.ContentResolver;
import android.content.Context;

public class UMImage {

    private final String mUri;

    public UMImage(Context context, String url) {
        mUri = url;
    }

    public UMImage(Context context, int drawableRes) {
        mUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + drawableRes;
    }

    /** The image's URL, or an android.resource:// URI for a drawable resource. */
    public String getUri() {
        return mUri;
    }
}
