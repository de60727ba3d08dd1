/*
 * Runs the home screen: a left sliding menu wraps the window, a label shows the version name, and
 * buttons toggle the menu, ask to log out or open the paper list. Logout goes through a
 * confirmation dialog to MainPresenter, which reports back through onLogoutSuccessful, and that
 * starts the login screen in a cleared task. Back closes an open menu first, and otherwise sends
 * the task to the background instead of finishing.
 */
package com.pelvimex.quiz2.student.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvimex.quiz2.student.BuildConfig;
import com.pelvimex.quiz2.student.R;
import com.pelvimex.quiz2.student.presenter.MainPresenter;
import com.pelvimex.quiz2.student.view.IMainView;

public class MainActivity extends BaseActivity implements View.OnClickListener, IMainView {

    private MainPresenter mPresenter;
    private SlidingMenu mSlidingMenu;
    private TextView mVersionView;

    private AlertDialog mLogoutDialog;

    public static void open(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // addFlags keeps any flags already set. CLEAR_TASK with NEW_TASK leaves this as the only
        // activity in the task, so login is no longer beneath it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initSlidingMenu();
        initViews();
        mPresenter = new MainPresenter(this);
    }

    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        // Full-screen touch mode lets a swipe anywhere on the content open the menu.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mSlidingMenu.setShadowDrawable(R.drawable.sliding_menu_shadow);
        mSlidingMenu.setShadowWidthRes(R.dimen.px30);
        // While the menu is open, this width of the content stays visible beside it.
        mSlidingMenu.setBehindOffsetRes(R.dimen.px300);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW, true);
        mSlidingMenu.setMenu(R.layout.sliding_menu_view_behind);
    }

    private void initViews() {
        mVersionView = findViewById(R.id.version);
        mVersionView.setText("v" + BuildConfig.VERSION_NAME);
        findViewById(R.id.menu_home).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.practice).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.menu_home:
                mSlidingMenu.toggle(true);
                break;

            case R.id.logout:
                showLogoutDialog();
                break;

            case R.id.practice:
                PaperListActivity.open(this);
                break;

            default:
                break;
        }
    }

    private void showLogoutDialog() {
        // Built on the first call and reused afterwards, since its text never changes.
        if (mLogoutDialog == null) {
            mLogoutDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_logout)
                    .setMessage(R.string.dialog_message_logout)
                    .setPositiveButton(R.string.yes_action, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mPresenter.logout();
                        }
                    })
                    .setCancelable(false)
                    .setNegativeButton(R.string.no_action, null)
                    .create();
            // Together with setCancelable(false), this stops back and outside taps from closing
            // the dialog, so the user must answer. The No button just closes it.
            mLogoutDialog.setCanceledOnTouchOutside(false);
        }
        if (mLogoutDialog.isShowing()) {
            mLogoutDialog.dismiss();
        }
        mLogoutDialog.show();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is closed before super.onDestroy so its window does not outlive
        // the activity.
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
            mLogoutDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.toggle(true);
        } else {
            // Passing false moves the task only when this activity is its root, which open()
            // ensures by clearing the task.
            moveTaskToBack(false);
        }
    }

    @Override
    public void onLogoutSuccessful() {
        // Hides any spinner at once, then LoginActivity.open clears this task, which ends this
        // screen.
        dismissProgressDialog(true);
        LoginActivity.open(this);
    }
}
