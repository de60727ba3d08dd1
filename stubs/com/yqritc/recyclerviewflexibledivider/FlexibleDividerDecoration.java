// Stand-in for recyclerview-flexibledivider's FlexibleDividerDecoration: a drawable divider
// between rows, hidden for the positions a VisibilityProvider names.
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

/**
 * Holds only a drawable and a hide rule, unlike the library, which also takes color, paint, size
 * and margin providers.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final Drawable mDrawable;
    private final VisibilityProvider mVisibilityProvider;

    protected FlexibleDividerDecoration(Drawable drawable, VisibilityProvider visibilityProvider) {
        mDrawable = drawable;
        mVisibilityProvider = visibilityProvider;
    }

    protected boolean isHidden(int position, RecyclerView parent) {
        return mVisibilityProvider != null && mVisibilityProvider.shouldHideDivider(position, parent);
    }
}
