/*
 * Builds rectangle drawables with a one-color linear gradient and caches them. The cache key
 * combines color, stop count and gravity, so repeated calls with the same arguments return the
 * same Drawable object. Alpha stops are computed once, while gradient end points are kept as
 * fractions and turned into pixels only when the drawable is sized, so one drawable fits any
 * bounds.
 */
package com.github.quadanex.statusbar;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;
import android.view.Gravity;

/**
 * 阴影蒙板工具类
 */
public class ScrimUtil {
    private ScrimUtil() {

    }

    /**
     * Holds at most 10 gradients; adding an eleventh key evicts the least recently used one.
     */
    private static final LruCache<Integer, Drawable> cubicGradientScrimCache = new LruCache<>(10);

    //create a gradient scrim that goes from opaque to transparent
    //the opaque stop has the specified alpha; the alpha is interpolated
    //along a cubic curve instead of a straight linear gradient
    public static Drawable makeCubicGradientScrimDrawable(int baseColor, int numStops, int gravity) {

        // Uses the usual multiply-by-31 hash of the three arguments, taken before numStops is
        // raised below, so 0, 1 and 2 stops become separate cache entries.
        int cacheKeyHash = baseColor;
        cacheKeyHash = 31 * cacheKeyHash + numStops;
        cacheKeyHash = 31 * cacheKeyHash + gravity;

        Drawable cachedGradient = cubicGradientScrimCache.get(cacheKeyHash);

        if (cachedGradient == null) {

            // Two colors are the minimum for a gradient, and the loop divides by numStops - 1,
            // which must not be zero.
            numStops = Math.max(numStops, 2);

            PaintDrawable paintDrawable = new PaintDrawable();
            paintDrawable.setShape(new RectShape());

            final int[] stopColors = new int[numStops];

            int red = Color.red(baseColor);
            int green = Color.green(baseColor);
            int blue = Color.blue(baseColor);
            int alpha = Color.alpha(baseColor);

            for (int i = 0; i < numStops; i++) {
                // With 3 stops, x is 0, 0.5 and 1, and cubing gives 0, 0.125 and 1. A base alpha
                // of 255 then yields alphas 0, 31 and 255 after truncation.
                float x = i * 1f / (numStops - 1);
                float opacity = MathUtil.constrain(0f, 1f, (float) Math.pow(x, 3f));
                stopColors[i] = Color.argb((int) (alpha * opacity), red, green, blue);
            }


            // Start and end are fractions of width and height, and stop 0 is transparent. So LEFT
            // puts the opaque end at x = 0 and TOP puts it at y = 0, while an axis with no
            // matching gravity gets equal start and end.
            float xStart, xEnd, yStart, yEnd;

            //noinspection ResourceType
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    xStart = 1f;
                    xEnd = 0f;
                    break;
                case Gravity.RIGHT:
                    xStart = 0f;
                    xEnd = 1f;
                    break;
                default:
                    xStart = xEnd = 0f;
            }

            //noinspection ResourceType
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    yStart = 1f;
                    yEnd = 0f;
                    break;
                case Gravity.BOTTOM:
                    yStart = 0f;
                    yEnd = 1f;
                    break;
                default:
                    yStart = yEnd = 0f;
            }

            //noinspection UnnecessaryLocalVariable
            float finalXStart = xStart, finalYStart = yStart, finalXEnd = xEnd, finalYEnd = yEnd;

            // Runs with the current bounds whenever they change, scaling the stored fractions to
            // pixels. The null positions argument spaces the stops evenly.
            paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    return new LinearGradient(
                            width * finalXStart,
                            height * finalYStart,
                            width * finalXEnd,
                            height * finalYEnd,
                            stopColors, null, Shader.TileMode.CLAMP);
                }
            });

            cubicGradientScrimCache.put(cacheKeyHash, paintDrawable);
            cachedGradient = paintDrawable;
        }

        return cachedGradient;
    }
}
