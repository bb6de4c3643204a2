/*
 * Renders text into a QR code bitmap with ZXing, then optionally stamps a logo in its centre. The
 * encoder's boolean matrix is turned into an ARGB pixel array row by row and wrapped into a
 * bitmap. That bitmap is copied to a mutable one only when a logo has to be drawn onto it.
 */
package com.cynemex.ai48_1.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images (ZXing).
 */
public class ImageUrlUtils {

    /** A width x height QR code of content, black on white; logo (may be null) is drawn in its centre at a fifth of the width. */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone, narrower than ZXing's default border, so the code fills more of
        // the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            // Encoding failures reach callers as an unchecked exception, so they need no
            // checked-exception handling.
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 200, the point x=5, y=2 lands at index
                // 2*200+5=405.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            int size = width / 5;
            // The height keeps the logo's aspect ratio: a 300x150 logo on a 500-wide code becomes
            // 100 wide and 100*150/300=50 tall.
            Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size * logo.getHeight() / logo.getWidth(), true);
            // A bitmap built from a pixel array is immutable and a Canvas needs a mutable one,
            // hence the copy before drawing.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(bitmap).drawBitmap(scaled, (width - scaled.getWidth()) / 2f, (height - scaled.getHeight()) / 2f, null);
        }
        return bitmap;
    }
}
