/*
 * Entry screen that asks for camera, phone-state and storage permissions as soon as it is created,
 * and moves on only once all are granted. A grant, reported either by PermissionUtil's callback or
 * in onRequestPermissionsResult, calls mPresenter.next(). The presenter holds this activity as its
 * IWelcomeView, and the onOpenLoginActivity and onOpenMainActivity callbacks post a delayed
 * message that opens the chosen screen and finishes this one. A refusal shows a settings rationale
 * for the first missing permission, and its button closes the screen.
 */
package com.pelvimex.quiz2.student.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.pelvimex.quiz2.student.R;
import com.pelvimex.quiz2.student.presenter.WelcomePresenter;
import com.pelvimex.quiz2.student.utility.PermissionUtil;
import com.pelvimex.quiz2.student.utility.RequestCodes;
import com.pelvimex.quiz2.student.view.IWelcomeView;

public class Welcome extends BaseActivity implements IWelcomeView {
    /**
     * Requested together; a failed result rechecks the returned names in order and explains only
     * the first one still missing, so with camera and storage both refused only the camera text
     * appears.
     */
    private static final String[] PERMISSIONS = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private WelcomePresenter mPresenter;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so handleMessage may start activities and call finish.
     */
    private WelcomeMsgHandler mHandler = new WelcomeMsgHandler();

    /**
     * NEW_TASK lets any Context start this screen, and CLEAR_TASK removes every activity already
     * in that task, so Welcome becomes its only entry.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, Welcome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        // Created before requestPermissions, since the granted callback uses mPresenter.
        mPresenter  = new WelcomePresenter(this);
        requestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toggleHideyBar();
    }

    @Override
    public void onBackPressed() {
        // 欢迎页屏蔽返回键
    }

    private void requestPermissions() {
        // The request code must match the case in onRequestPermissionsResult, or the result is
        // ignored.
        PermissionUtil.requestPermissions(this, PERMISSIONS, RequestCodes.PERMISSIONS,
                new PermissionUtil.Callback() {
                    @Override
                    public void onPermissionGranted() {
                        mPresenter.next();
                    }

                    @Override
                    public void onShowRationaleDialog(String permission) {
                        showRationaleDialogByPermission(permission);
                    }
                });
    }

    /**
     * Builds a message naming the app and the permission to enable. A permission other than the
     * three in PERMISSIONS leaves detail null, so no dialog appears.
     */
    private void showRationaleDialogByPermission(String permission) {
        String detail = null;
        if (Manifest.permission.CAMERA.equals(permission)) {
            detail = "请在设置-应用-"
                    + getResources().getString(R.string.app_name) + "-权限中开启 相机 权限，以正常使用拍照功能。";
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            detail = getResources().getString(R.string.app_name)
                    + " 需要 获取手机信息 权限。\n"
                    + "请在设置-应用-"
                    + getResources().getString(R.string.app_name)
                    + "-权限中开启 获取手机信息 权限。";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            detail = getResources().getString(R.string.app_name)
                    + " 需要 读写手机存储 权限。\n"
                    + "请在设置-应用-"
                    + getResources().getString(R.string.app_name)
                    + "-权限中开启 读写手机存储 权限。";
        }

        if (detail != null) {
            showRationaleDialog(detail, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 关闭当前页面
                    finish();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Both PermissionUtil checks must pass; all grant results being granted is not enough
            // on its own, because checkOpsPermissions can still send the flow to the failure
            // branch.
            case RequestCodes.PERMISSIONS:
                // 授权成功
                if (PermissionUtil.verifyPermissions(grantResults)
                        && PermissionUtil.checkOpsPermissions(this, permissions)) {
                    mPresenter.next();
                // 授权失败
                } else {
                    // 对第一个未授权的权限弹出提示
                    for (String permission : permissions) {
                        // Rechecks the current state with the same two kinds of check instead of
                        // reading grantResults, and the first permission that fails either check
                        // gets the dialog.
                        if (ActivityCompat.checkSelfPermission(this, permission)
                                != PackageManager.PERMISSION_GRANTED
                                || !PermissionUtil.checkOpsPermission(this, permission)) {
                            showRationaleDialogByPermission(permission);
                            break;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Coming back from the permission settings asks again, so a permission granted in the
            // meantime lets the flow continue.
            case RequestCodes.PERMISSION_SETTING:
                requestPermissions();
                break;

            default:
                break;
        }
    }

    @Override
    public void onOpenLoginActivity() {
        mHandler.sendOpenLoginActivityMsg();
    }

    @Override
    public void onOpenMainActivity() {
        mHandler.sendOpenMainActivityMsg();
    }

    /**
     * Turns the navigation callbacks into delayed messages, so the welcome layout stays visible
     * before the next activity opens.
     */
    private class WelcomeMsgHandler extends Handler {
        public static final int MSG_OPEN_LOGIN_ACTIVITY = 1;
        public static final int MSG_OPEN_MAIN_ACTIVITY = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_LOGIN_ACTIVITY:
                    LoginActivity.open(Welcome.this);
                    // Finishing after open keeps Welcome off the back stack, so pressing back on
                    // the next screen does not return here.
                    finish();
                    break;

                case MSG_OPEN_MAIN_ACTIVITY:
                    MainActivity.open(Welcome.this);
                    finish();
                    break;

                default:
                    break;
            }
        }

        public void sendOpenLoginActivityMsg() {
            // The 2000 ms are counted from this call, not from onCreate, so time spent on the
            // permission prompt adds to the time on this screen.
            sendEmptyMessageDelayed(MSG_OPEN_LOGIN_ACTIVITY, 2000);
        }

        public void sendOpenMainActivityMsg() {
            sendEmptyMessageDelayed(MSG_OPEN_MAIN_ACTIVITY, 2000);
        }
    }
}
