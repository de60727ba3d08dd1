/*
 * Detects the soft keyboard by watching the content view's layout passes and comparing the visible
 * window frame with the root view's height. Each call registers another global-layout listener
 * with its own last-seen state, and it reports only changes.
 */
package com.pelvimex.quiz2.student.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SoftInputUtils {
    public interface OnKeyboardShownListener {
        void onShown(boolean shown);
    }

    private SoftInputUtils() {
    }

    /**
     * The keyboard counts as shown when it hides more than a quarter of the root view. The
     * listener is called only when that changes.
     */
    public static void setOnKeyboardShownListener(Activity activity,
                                                  final OnKeyboardShownListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Starts false, so the first layouts with the keyboard hidden report nothing.
                    private boolean mShown;

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        contentView.getWindowVisibleDisplayFrame(rect);
                        int rootHeight = contentView.getRootView().getHeight();
                        // With a 1920 px root and a 1100 px visible frame, 820 > 480, so the
                        // keyboard is shown. A status bar alone, 1920 against 1850, stays under
                        // the quarter.
                        boolean shown = rootHeight - rect.height() > rootHeight / 4;
                        if (shown != mShown) {
                            mShown = shown;
                            listener.onShown(shown);
                        }
                    }
                });
    }
}
