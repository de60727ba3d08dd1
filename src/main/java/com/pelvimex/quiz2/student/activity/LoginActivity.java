/*
 * Runs the login screen. It fills the username from the default stored account and lets the user
 * pick any stored account from a dialog. It then checks both fields and the network before showing
 * the spinner and handing the credentials to LoginPresenter, which answers through the ILoginView
 * callbacks. A Realm instance opened during view setup is kept until onDestroy, because the
 * account adapter reads live RealmResults from it.
 */
package com.pelvimex.quiz2.student.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvimex.quiz2.student.R;
import com.pelvimex.quiz2.student.model.db.Account;
import com.pelvimex.quiz2.student.presenter.LoginPresenter;
import com.pelvimex.quiz2.student.utility.AccountUtil;
import com.pelvimex.quiz2.student.utility.NetworkUtil;
import com.pelvimex.quiz2.student.utility.SoftInputUtils;
import com.pelvimex.quiz2.student.view.ILoginView;
import com.pelvimex.quiz2.student.widget.FormEditText;

import io.realm.Realm;
import io.realm.RealmResults;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginView {

    private Realm mRealm;
    private LoginPresenter mPresenter;
    private ViewGroup mContentLayout;
    private View mSpace;
    private FormEditText mEditTextUsername;
    private FormEditText mEditTextPassword;
    private ImageView mButtonSelectAccount;
    private AccountListAdapter mAdapter;

    public static void open(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // setFlags replaces any flags already on the intent. NEW_TASK with CLEAR_TASK drops every
        // activity in the task, leaving login as its only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        mPresenter = new LoginPresenter(this);
    }

    private void initViews() {
        mContentLayout = findViewById(R.id.content_layout);
        mSpace = findViewById(R.id.space);
        mEditTextUsername = findViewById(R.id.username);
        mEditTextPassword = findViewById(R.id.password);
        mButtonSelectAccount = findViewById(R.id.select_account);
        findViewById(R.id.login).setOnClickListener(this);
        mButtonSelectAccount.setOnClickListener(this);
        // content_layout must declare layout transitions, or this is null and the next call
        // throws.
        LayoutTransition transition = mContentLayout.getLayoutTransition();
        // Zero delay and duration make disappearing views vanish at once and let the remaining
        // views start moving immediately.
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        transition.setDuration(LayoutTransition.DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        SoftInputUtils.setOnKeyboardShownListener(this, new SoftInputUtils.OnKeyboardShownListener() {
            @Override
            public void onShown(boolean show) {
                // Hides the spacer while the keyboard is up, giving the form more room, and
                // restores it when the keyboard closes.
                mSpace.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        mRealm = Realm.getDefaultInstance();
        Account defaultAccount = AccountUtil.findDefaultAccount(mRealm);
        // A default account without a child code leaves the field empty; otherwise the code is
        // filled in with the cursor at its end.
        if (defaultAccount != null && defaultAccount.getChildCode() != null) {
            String childCode = defaultAccount.getChildCode();
            mEditTextUsername.setText(childCode);
            mEditTextUsername.setSelection(childCode.length());
        }
        RealmResults<Account> results = AccountUtil
                .findAllAccounts(mRealm);
        // With no stored accounts, mAdapter stays null and the picker button is hidden. The dialog
        // can only be opened from that button, so it always has an adapter.
        if (results != null && !results.isEmpty()) {
            mAdapter = new AccountListAdapter(results);
        } else {
            mButtonSelectAccount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_account:
                showSelectAccountDialog();
                break;

            case R.id.login:
                // Trimming means a field of only spaces counts as empty, and surrounding spaces
                // never reach the presenter.
                String username = mEditTextUsername.getText().toString().trim();
                if (username.length() == 0) {
                    showToast(R.string.toast_phone_can_not_be_empty);
                    break;
                }
                String password = mEditTextPassword.getText().toString().trim();
                if (password.length() == 0) {
                    showToast(R.string.toast_password_can_not_be_empty);
                    break;
                }
                // The network check comes before the spinner, so tapping while offline only shows
                // a toast.
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    showProgressDialog();
                    mPresenter.login(username, password);
                } else {
                    showToast(R.string.toast_network_unavailable);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        // Failure paths keep the spinner up for 500 ms; success hides it at once because the next
        // screen opens right away.
        dismissProgressDialog(false);
        showToast(msg);
    }

    @Override
    public void onServerError() {
        dismissProgressDialog(false);
        showToast(R.string.toast_network_or_servers_error);
    }

    @Override
    public void onLoginSuccessful() {
        dismissProgressDialog(true);
        MainActivity.open(this);
    }

    private void showSelectAccountDialog() {
        new AlertDialog.Builder(this)
                .setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // Position indexes the live RealmResults behind the adapter. A null child
                        // code clears the field and puts the cursor at 0.
                        String username = mAdapter.getItem(position).getChildCode();
                        mEditTextUsername.setText(username);
                        mEditTextUsername.setSelection(username != null ? username.length() : 0);
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Closing Realm after super.onDestroy means the base class has already dismissed its
        // dialogs while the data was still readable.
        super.onDestroy();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    private class ViewHolder {
        TextView childNameView;
        TextView childCodeView;
    }

    /**
     * Wraps the live query results, so the adapter is only usable while mRealm stays open.
     */
    private class AccountListAdapter extends BaseAdapter {
        private RealmResults<Account> mDatas;

        public AccountListAdapter(RealmResults<Account> datas) {
            mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Account getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row shows an account's username and child code. Rows are recycled through the
         * ViewHolder kept in the view tag, so views are looked up only when a new row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.account_list_item,
                        parent, false);
                holder = new ViewHolder();
                holder.childNameView = convertView.findViewById(R.id.child_name);
                holder.childCodeView = convertView.findViewById(R.id.child_code);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Account account = mDatas.get(position);
            holder.childNameView.setText(account.getUsername());
            holder.childCodeView.setText(account.getChildCode());
            return convertView;
        }
    }
}
