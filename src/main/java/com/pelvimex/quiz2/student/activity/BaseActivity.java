/*
 * Gives the app's screens shared behaviour: a translucent status bar, a toggle for immersive
 * full-screen mode, toasts that skip empty text, one lazily built progress spinner, and a
 * rationale dialog that offers to open permission settings. The spinner and dialog live in fields,
 * so later calls reuse or replace them and onDestroy can dismiss whatever is still showing.
 * Spinner dismissal is posted through one Handler and may run after the activity has ended.
 */
package com.pelvimex.quiz2.student.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.github.quadanex.statusbar.StatusBarUtil;
import com.pelvimex.quiz2.student.App;
import com.pelvimex.quiz2.student.utility.PermissionUtil;
import com.pelvimex.quiz2.student.utility.RequestCodes;

import es.dmoral.toasty.Toasty;

abstract class BaseActivity extends AppCompatActivity {
    private ACProgressFlower mACProgressFlower;
    private AlertDialog mRationaleDialog;
    /**
     * Created with the activity on the UI thread, so delayed dismissals run on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs right after super.onCreate, so every subclass has the translucent status bar before
        // it sets its own content view.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
    }

    public void toggleHideyBar() {
        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // True exactly when the sticky immersive bit is already set, because OR-ing it in then
        // changes nothing.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(App.LOG_TAG, "Turning immersive mode mode off. ");
        } else {
            Log.i(App.LOG_TAG, "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Each flag is flipped with XOR, so two calls in a row restore the original bitfield.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Immersive mode: this flag doesn't do anything by itself, it only augments the behavior
        // of HIDE_NAVIGATION and FLAG_FULLSCREEN, so all three flags are toggled together.
        // Sticky immersive mode makes the navigation and status bars semi-transparent,
        // and the UI flag does not get cleared when the user interacts with the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Hides the spinner at once or after 500 ms. The posted task rechecks isDestroyed because the
     * activity may end during that delay.
     */
    public void dismissProgressDialog(boolean immediately) {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        mACProgressFlower.dismiss();
                    }
                }
            }, immediately ? 0 : 500);
        }
    }

    public void showToast(String message) {
        // Null or empty text shows nothing, so callers can pass server messages without checking
        // them.
        if (!TextUtils.isEmpty(message)) {
            Toasty.normal(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(@StringRes int resId) {
        String message = getResources().getString(resId);
        showToast(message);
    }

    public void showRationaleDialog(@StringRes int resId) {
        String message = getResources().getString(resId);
        showRationaleDialog(message);
    }

    public void showRationaleDialog(@StringRes int resId, DialogInterface.OnClickListener
            cancelListener) {
        String message = getResources().getString(resId);
        showRationaleDialog(message, cancelListener);
    }

    public void showRationaleDialog(String message) {
        showRationaleDialog(message, null);
    }

    public void showRationaleDialog(String message, DialogInterface.OnClickListener
            cancelListener) {
        // Only one rationale dialog exists at a time: an open one is closed before a fresh one is
        // built with the new message. A null cancelListener on the negative button just closes it.
        if (mRationaleDialog != null && mRationaleDialog.isShowing()) {
            mRationaleDialog.dismiss();
        }
        mRationaleDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.jumpToPermission(BaseActivity.this,
                                RequestCodes.PERMISSION_SETTING);
                    }
                })
                .setNegativeButton("取消", cancelListener)
                .create();
        // With both off, neither back nor an outside tap closes the dialog, so the user must pick
        // a button.
        mRationaleDialog.setCancelable(false);
        mRationaleDialog.setCanceledOnTouchOutside(false);
        mRationaleDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are closed before super.onDestroy so their windows do not outlive
        // the activity.
        if (mRationaleDialog != null && mRationaleDialog.isShowing()) {
            mRationaleDialog.dismiss();
        }
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
        super.onDestroy();
    }
}
