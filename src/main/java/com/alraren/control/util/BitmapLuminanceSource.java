/*
 * Converts an Android bitmap into the greyscale bytes that the barcode library reads. The
 * constructor computes each pixel's luminance once, into a row-major array of width times height
 * bytes. getRow and getMatrix only copy from or hand out that array, so the content is fixed once
 * the object is built.
 */
package com.alraren.control.util;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class BitmapLuminanceSource extends LuminanceSource {

    private final byte[] pixels;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] data = new int[width * height];
        // getPixels fills data row by row with packed ARGB ints, one per pixel; the shifts below
        // drop the alpha bits.
        bitmap.getPixels(data, 0, width, 0, 0, width, height);

        // Convert the entire image to a greyscale array up front.
        pixels = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = data[offset + x];
                int luminance;
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                if (r == g && g == b) {
                    // Image is already greyscale, so pick any channel.
                    luminance = r;
                } else {
                    // Calculate luminance cheaply, favoring green.
                    luminance = (r + g + g + b) >> 2;
                }
                // Example with r=100, g=200, b=60: (100+200+200+60)>>2 = 560>>2 = 140. Values
                // above 127 become negative as a byte, and readers get 0 to 255 back with & 0xFF.
                pixels[offset + x] = (byte) luminance;
            }
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A null or short buffer is replaced, so callers may pass null; a longer buffer is reused,
        // and only its first width bytes are overwritten.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(pixels, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so a caller that writes into it changes what later
        // getRow calls return.
        return pixels;
    }
}
