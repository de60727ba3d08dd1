// Stand-in for the ACProgressFlower dialog: a platform spinner in a rounded box on a transparent
// window.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder builder) {
        super(builder.mContext);
        Context context = builder.mContext;
        float density = context.getResources().getDisplayMetrics().density;

        // The spinner takes the theme colour; the box behind it the fade colour.
        ProgressBar spinner = new ProgressBar(context);
        spinner.getIndeterminateDrawable().setColorFilter(builder.mThemeColor,
                PorterDuff.Mode.SRC_IN);
        GradientDrawable box = new GradientDrawable();
        // In the ACP library the fade colour is the colour the flower's petals fade to, with its
        // own background colour. This stub uses the fade colour as the box background instead.
        box.setColor(builder.mFadeColor);
        box.setCornerRadius(8 * density);
        FrameLayout layout = new FrameLayout(context);
        int padding = (int) (24 * density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackground(box);
        layout.addView(spinner);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private Context mContext;
        private int mThemeColor = Color.WHITE;
        private int mFadeColor = Color.DKGRAY;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Accepted for the caller's chain; the platform spinner turns one way only.
         */
        public Builder direction(int direction) {
            return this;
        }

        public Builder themeColor(int color) {
            mThemeColor = color;
            return this;
        }

        public Builder fadeColor(int color) {
            mFadeColor = color;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
