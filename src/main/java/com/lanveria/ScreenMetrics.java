package com.lanveria;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Screen size in pixels, set by MainActivity, and the bitmaps built from drawable pieces.
 */
public class ScreenMetrics {

    public static int screenWidth;
    public static int screenHeight;

    /**
     * The left and right pieces keep their aspect at height h, and the middle piece is stretched
     * over the width between them.
     */
    public static Bitmap buildThreePartBitmap(Resources res, int w, int h, int left, int middle, int right) {
        Bitmap leftPiece = BitmapFactory.decodeResource(res, left);
        Bitmap rightPiece = BitmapFactory.decodeResource(res, right);
        int leftWidth = leftPiece.getWidth() * h / leftPiece.getHeight();
        int rightWidth = rightPiece.getWidth() * h / rightPiece.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(leftPiece, null, new Rect(0, 0, leftWidth, h), null);
        canvas.drawBitmap(BitmapFactory.decodeResource(res, middle), null, new Rect(leftWidth, 0, w - rightWidth, h), null);
        canvas.drawBitmap(rightPiece, null, new Rect(w - rightWidth, 0, w, h), null);
        return result;
    }

    /**
     * Draws the mask, stretched to the icon's size, over a copy of the icon under the given mode.
     */
    public static Bitmap maskedBitmap(Resources res, int icon, int mask, PorterDuff.Mode mode) {
        Bitmap result = BitmapFactory.decodeResource(res, icon).copy(Bitmap.Config.ARGB_8888, true);
        result.setHasAlpha(true);
        Bitmap maskBitmap = BitmapFactory.decodeResource(res, mask);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(mode));
        new Canvas(result).drawBitmap(maskBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }
}
