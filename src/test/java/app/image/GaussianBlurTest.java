/*
 * Builds a 50x50 bitmap that is black on the left half and white on the right, with its top ten
 * rows at half alpha. It checks that GaussianBlur.blur returns a 20x20 image whose colour edge is
 * softened while the alpha of each region is kept.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaussianBlurTest {

    @Test
    public void blurShrinksToFortyPercentSmoothsTheEdgeAndKeepsAlpha() {
        int[] pixels = new int[50 * 50];
        for (int i = 0; i < pixels.length; i++) {
            // i / 50 is the row and i % 50 the column, so rows 0 to 9 get alpha 128 and columns 25
            // to 49 are white.
            int alpha = i / 50 < 10 ? 128 : 255;
            pixels[i] = i % 50 < 25 ? Color.argb(alpha, 0, 0, 0) : Color.argb(alpha, 255, 255, 255);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 50, 50, Bitmap.Config.ARGB_8888);

        Bitmap blurred = GaussianBlur.blur(bitmap);
        assertEquals(20, blurred.getWidth());
        assertEquals(20, blurred.getHeight());
        // The input edge at column 25 maps to 25 * 0.4 = 10, so output column 9 lies beside it and
        // should come out a mid grey rather than black or white.
        int atEdge = Color.red(blurred.getPixel(9, 10));
        assertTrue(atEdge > 30 && atEdge < 225);
        assertTrue(Color.red(blurred.getPixel(0, 10)) < 30 && Color.red(blurred.getPixel(19, 10)) > 225);
        // Output row 10 maps back to input row 25, well below the half-alpha band, while row 0
        // lies inside it.
        assertEquals(255, Color.alpha(blurred.getPixel(5, 10)));
        assertEquals(128, Color.alpha(blurred.getPixel(19, 0)));
    }
}
