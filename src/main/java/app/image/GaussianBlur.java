/*
 * Produces a blurred, reduced copy of a bitmap. The input is shrunk to 40% per side, then each RGB
 * channel is smoothed with a triangular-weighted moving window of radius 8, first along every row
 * and then along every column. The row pass reads packed pixels from pix and writes per-channel
 * results into r, g and b; the column pass reads those arrays and writes packed pixels back into
 * pix, keeping each pixel's alpha. Both passes update running sums by one pixel per step instead
 * of re-adding the whole window.
 */
package app.image;

import android.graphics.Bitmap;
import android.util.Log;

public abstract class GaussianBlur {


    /**
     * Each side must be at least 2 px: 1 px times 0.4 rounds to 0, and createScaledBitmap rejects
     * a zero size. A 50x50 input yields a 20x20 result, and the input bitmap is left unchanged.
     */
    public static Bitmap blur(Bitmap orignal) {


        float scale =  0.4f;
        final int MAX_RADIUS = 8;
        int finalWidth = Math.round(orignal.getWidth() * scale);
        int finalHeight = Math.round(orignal.getHeight() * scale);

        Bitmap bitmap = Bitmap.createScaledBitmap(orignal, finalWidth, finalHeight, false);

        // The copy is requested as mutable because setPixels at the end writes into it.
        Bitmap blurredBitmap = bitmap.copy(bitmap.getConfig(), true);

        int width = blurredBitmap.getWidth();
        int height = blurredBitmap.getHeight();
        int wxh = width * height;

        int[] pix = new int[wxh];
        Log.e("pix", width + " " + height + " " + pix.length);
        blurredBitmap.getPixels(pix, 0, width, 0, 0, width, height);

        final int wm = width - 1;
        final int hm = height - 1;


        final int[] r = new int[wxh];
        final int[] g = new int[wxh];
        final int[] b = new int[wxh];
        int rsum, gsum, bsum, x, y, i, p, yi;


        final int[] vmin = new int[Math.max(width, height)];
        // Weights run 1, 2, ..., 9, ..., 2, 1 across the 17-pixel window and sum to 9 +
        // 2x(1+...+8) = 81, which is (MAX_RADIUS+1) squared. dv maps any weighted sum up to 255x81
        // back to its average, e.g. a flat channel value of 100 gives 8100, and dv[8100] = 100.
        int divisor = (MAX_RADIUS + 1) * (MAX_RADIUS + 1);

        final int[] dv = new int[256 * divisor];
        for (i = 0; i < 256 * divisor; i++)
            dv[i] = (i / divisor);

        int movingAverageWindow = MAX_RADIUS;


        yi = 0;

        // Circular buffer holding the 17 samples currently in the window; in both passes
        // stackpointer marks the slot of the centre sample.
        int radiusMatrix[][] = new int[(movingAverageWindow * 2) + 1][3];//RGB for each increment to the movingwindow average

        int start = 0;
        int[] sir;
        int rbs;
        // OutSum is the plain sum of the centre and left half of the window, InSum that of the
        // right half. Each step, subtracting OutSum lowers every left weight by one, and adding
        // InSum after the new pixel joins raises every right weight by one.
        int riOutSum, giOutSum, biOutSum, riInSum, giInSum, biInSum;
        for (y = 0; y < height; y++) {
            rsum = gsum = bsum = riOutSum = giOutSum = biOutSum = riInSum = giInSum = biInSum = 0;
            // The window is seeded with offsets -8 to 8 clamped to columns 0 to wm, so the left
            // edge repeats the row's first pixel; start is the index of that first pixel here.
            for (i = -movingAverageWindow; i <= movingAverageWindow; i++) {
                p = pix[start + Math.min(wm, Math.max(i, 0))];

                sir = radiusMatrix[i + movingAverageWindow];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);


                rbs = (MAX_RADIUS + 1) - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    riInSum += sir[0];
                    giInSum += sir[1];
                    biInSum += sir[2];

                } else {
                    riOutSum += sir[0];
                    giOutSum += sir[1];
                    biOutSum += sir[2];
                }
            }
            int stackpointer = movingAverageWindow;

            for (x = 0; x < width; x++) {
                // The value stored is the average of the window centred on x, taken before the
                // window slides.
                r[start] = dv[rsum];
                g[start] = dv[gsum];
                b[start] = dv[bsum];

                rsum -= riOutSum;
                gsum -= giOutSum;
                bsum -= biOutSum;
                // (stackpointer + 9) % 17 is the slot 8 places behind the centre, which holds the
                // oldest sample; it leaves the window and its slot is reused for the incoming
                // pixel.
                sir = radiusMatrix[((stackpointer) + MAX_RADIUS + 1) % ((MAX_RADIUS * 2) + 1)];
                riOutSum -= sir[0];
                giOutSum -= sir[1];
                biOutSum -= sir[2];

                if (y == 0) {
                    // Right-edge indices are computed on the first row only and reused for every
                    // later row; past the last column the incoming sample stays at wm, repeating
                    // the edge pixel.
                    vmin[x] = Math.min(x + movingAverageWindow + 1, wm);
                }
                p = pix[yi + vmin[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                riInSum += sir[0];
                giInSum += sir[1];
                biInSum += sir[2];

                rsum += riInSum;
                gsum += giInSum;
                bsum += biInSum;

                // The centre moves one slot; the sample now at the centre passes from the
                // right-half sum to the left-half sum.
                stackpointer = (stackpointer + 1) % ((MAX_RADIUS * 2) + 1);
                sir = radiusMatrix[stackpointer % ((movingAverageWindow * 2) + 1)];

                riOutSum += sir[0];
                giOutSum += sir[1];
                biOutSum += sir[2];

                riInSum -= sir[0];
                giInSum -= sir[1];
                biInSum -= sir[2];

                start++;
            }
            yi += width;
        }


        for (x = 0; x < width; x++) {
            rsum = gsum = bsum = riOutSum = giOutSum = biOutSum = riInSum = giInSum = biInSum = 0;
            // yp starts 8 rows above the top and is clamped to 0 when sampling, so the top edge
            // repeats row 0; it stops advancing once i reaches hm.
            int yp = -movingAverageWindow * width;
            for (i = -movingAverageWindow; i <= movingAverageWindow; i++) {
                yi = Math.max(0, yp) + x;

                sir = radiusMatrix[i + movingAverageWindow];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                rbs = (MAX_RADIUS + 1) - Math.abs(i);

                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;

                if (i > 0) {
                    riInSum += sir[0];
                    giInSum += sir[1];
                    biInSum += sir[2];
                } else {
                    riOutSum += sir[0];
                    giOutSum += sir[1];
                    biOutSum += sir[2];
                }

                if (i < hm) {
                    yp += width;
                }
            }
            yi = x;
            int stackpointer = movingAverageWindow;
            for (y = 0; y < height; y++) {



                // Alpha is kept from the packed pixel; only RGB is replaced by the column
                // averages.
                pix[yi] = ( 0xff000000 &pix[yi] ) |
                        ( dv[rsum] << 16 ) |
                        ( dv[gsum] << 8 ) |
                        ( dv[bsum]);


                rsum -= riOutSum;
                gsum -= giOutSum;
                bsum -= biOutSum;

                sir = radiusMatrix[((stackpointer) + MAX_RADIUS + 1) % ((MAX_RADIUS * 2) + 1)];

                riOutSum -= sir[0];
                giOutSum -= sir[1];
                biOutSum -= sir[2];

                if (x == 0) {
                    // vmin is reused here for row offsets (row index times width), filled on the
                    // first column; its size, max(width, height), serves both passes.
                    vmin[y] = Math.min(y + movingAverageWindow + 1, hm) * width;
                }
                p = x + vmin[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                riInSum += sir[0];
                giInSum += sir[1];
                biInSum += sir[2];

                rsum += riInSum;
                gsum += giInSum;
                bsum += biInSum;

                stackpointer = (stackpointer + 1) % ((MAX_RADIUS * 2) + 1);
                sir = radiusMatrix[stackpointer];

                riOutSum += sir[0];
                giOutSum += sir[1];
                biOutSum += sir[2];

                riInSum -= sir[0];
                giInSum -= sir[1];
                biInSum -= sir[2];

                yi += width;
            }
        }
        Log.e("pix", width + " " + height + " " + pix.length);
        blurredBitmap.setPixels(pix, 0, width, 0, 0, width, height);

        return (blurredBitmap);
    }
}
