/*
 * Shrinks an image file so its longer side is at most 800 pixels and saves it as a JPEG at quality
 * 80, in two stages: a power-of-two subsample while decoding to keep memory low, then an exact
 * scale-down.
 */
package info.lanreno.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtils {

    /**
     * 最长边的上限(像素)
     */
    private static final int MAX_SIZE = 800;
    private static final int QUALITY = 80;

    /**
     * 把图片文件缩小到最长边不超过 MAX_SIZE, 以 JPEG 写入 outFile
     */
    public static void compressBitmap(String srcPath, File outFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass that loads no pixels and only fills outWidth and outHeight; for an
        // unreadable file these come back negative, the loop below never runs, and the full decode
        // returns null.
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Doubles the sample size only while the halved long side still reaches 800, so the
        // decoded long side never drops below 800. For 3000x2000: 3000/2=1500 passes and
        // 3000/4=750 fails, so sampleSize is 2 and about 1500x1000 is decoded.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // An undecodable file writes nothing, and the caller gets no signal.
        if (bitmap == null) {
            return;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIZE) {
            // Scales by 800/longSide and keeps the aspect ratio, with integer division rounding
            // down: 1500x1000 becomes 800x533.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    bitmap.getWidth() * MAX_SIZE / longSide, bitmap.getHeight() * MAX_SIZE / longSide, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }
    }
}
