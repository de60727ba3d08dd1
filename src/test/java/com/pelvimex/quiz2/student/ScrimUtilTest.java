/*
 * Checks ScrimUtil's cubic gradient scrim. Through reflection it reads the LinearGradient that the
 * drawable's shader factory builds for a 100 × 50 box, to see the direction of the gradient and
 * the alpha of each stop. It also checks that the same arguments return a cached drawable.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;

import com.github.quadanex.statusbar.ScrimUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScrimUtilTest {
    /**
     * The base colour is opaque, so the full-strength stop reads 255.
     */
    private static final int BASE = Color.argb(255, 10, 20, 30);

    /** x0 y0 x1 y1 of the gradient over 100 x 50, then its stop alphas. */
    private static String gradient(int gravity) {
        Drawable d = ScrimUtil.makeCubicGradientScrimDrawable(BASE, 3, gravity);
        // Calling resize makes the factory build the shader for that size.
        Object g = ((PaintDrawable) d).getShaderFactory().resize(100, 50);
        String s = "";
        for (String end : new String[] {"mX0", "mY0", "mX1", "mY1"}) {
            s += ReflectionHelpers.<Float>getField(g, end).intValue() + " ";
        }
        // This reads a private field of the platform's LinearGradient that holds the stop colours
        // as longs; Color.toArgb turns each into an int first.
        for (long color : ReflectionHelpers.<long[]>getField(g, "mColorLongs")) {
            s += Color.alpha(Color.toArgb(color)) + " ";
        }
        return s;
    }

    @Test
    public void cubicStopsRunTowardsGravityAndAreCached() {
        // For TOP the gradient runs from y=50 up to y=0, reaching full alpha at the top. The
        // middle stop's 31 equals 255 × 0.5³ = 31.875, truncated.
        assertEquals("0 50 0 0 0 31 255 ", gradient(Gravity.TOP));
        assertEquals("0 0 0 50 0 31 255 ", gradient(Gravity.BOTTOM));
        assertEquals("100 0 0 0 0 31 255 ", gradient(Gravity.LEFT));
        Drawable top = ScrimUtil.makeCubicGradientScrimDrawable(BASE, 3, Gravity.TOP);
        assertSame(top, ScrimUtil.makeCubicGradientScrimDrawable(BASE, 3, Gravity.TOP));
        // A different stop count is a different cache key, so a new drawable is built.
        assertNotSame(top, ScrimUtil.makeCubicGradientScrimDrawable(BASE, 4, Gravity.TOP));
    }
}
