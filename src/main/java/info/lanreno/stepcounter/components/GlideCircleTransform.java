package info.lanreno.stepcounter.components;

import android.content.Context;

/**
 * Glide transformation that crops the picture to a circle (the centred square's inscribed
 * circle); the corners become transparent. GlideCircleTransform2 with no ring.
 */
public class GlideCircleTransform extends GlideCircleTransform2 {

    public GlideCircleTransform(Context context) {
        super(context, 0, 0);
    }
}
