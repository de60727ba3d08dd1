/*
 * Logs out by clearing the default flag on the stored account in a Realm transaction, then tells
 * the view. The account record stays, but with no default the interceptor stops sending an
 * Authorization header.
 */
package com.pelvimex.quiz2.student.presenter;

import com.pelvimex.quiz2.student.model.db.Account;
import com.pelvimex.quiz2.student.utility.AccountUtil;
import com.pelvimex.quiz2.student.view.IMainView;

import io.realm.Realm;

public class MainPresenter {
    private IMainView mView;

    public MainPresenter(IMainView view) {
        mView = view;
    }

    public void logout() {
        Realm realm = Realm.getDefaultInstance();
        Account account = AccountUtil.findDefaultAccount(realm);
        if (account != null) {
            realm.beginTransaction();
            account.setDefault(false);
            realm.commitTransaction();
        }
        realm.close();
        mView.onLogoutSuccessful();
    }
}
