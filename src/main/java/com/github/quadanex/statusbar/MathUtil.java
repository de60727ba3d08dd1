package com.github.quadanex.statusbar;

public final class MathUtil {
    private MathUtil() {
    }

    /**
     * v clamped to [min, max].
     */
    public static float constrain(float min, float max, float v) {
        return Math.max(min, Math.min(max, v));
    }
}
