package info.lanreno.stepcounter.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the picture to a circle and draws a ring around it.
 * The border width is in dp and the color an ARGB value.
 */
public class GlideCircleTransform2 extends BitmapTransformation {

    private int mBorderWidthDp;
    private int mBorderColor;
    private float mBorderWidth;

    public GlideCircleTransform2(Context context, int borderWidth, int borderColor) {
        super(context);
        mBorderWidthDp = borderWidth;
        mBorderColor = borderColor;
        mBorderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        // A border wider than the picture's radius leaves no room for the picture.
        float border = Math.min(mBorderWidth, r);

        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(r, r, r - border, paint);

        if (border > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(border);
            borderPaint.setColor(mBorderColor);
            // The stroke is centred on the path, so the ring's outer edge meets the bitmap's edge.
            canvas.drawCircle(r, r, r - border / 2f, borderPaint);
        }
        return result;
    }

    /**
     * Includes the border, so Glide caches each border look separately.
     */
    @Override
    public String getId() {
        return getClass().getName() + "-" + mBorderWidthDp + "-" + mBorderColor;
    }
}
