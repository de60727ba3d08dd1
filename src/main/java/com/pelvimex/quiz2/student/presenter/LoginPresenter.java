/*
 * Logs a user in and, on success, records them in Realm as the default Account, which the request
 * interceptor then uses for credentials. Outcomes go to the view: a missing body or a network
 * failure goes to onServerError, a non-200 code to onRequestFailed, and a 200 to
 * onLoginSuccessful.
 */
package com.pelvimex.quiz2.student.presenter;

import com.pelvimex.quiz2.student.model.db.Account;
import com.pelvimex.quiz2.student.model.net.Resp;
import com.pelvimex.quiz2.student.model.net.UserInfo;
import com.pelvimex.quiz2.student.net.ApiController;
import com.pelvimex.quiz2.student.utility.AccountUtil;
import com.pelvimex.quiz2.student.view.ILoginView;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter {
    private ILoginView mView;

    public LoginPresenter(ILoginView view) {
        mView = view;
    }

    public void login(final String username, final String password) {
        ApiController.login(username, password, new Callback<Resp<UserInfo>>() {
            @Override
            public void onResponse(Call<Resp<UserInfo>> call, Response<Resp<UserInfo>> response) {
                Resp<UserInfo> resp = response.body();

                // Retrofit leaves the body null for a non-2xx HTTP reply or an empty body, so
                // those count as server errors.
                if (resp == null) {
                    mView.onServerError();
                } else {
                    if (200 == resp.getCode()) {
                        UserInfo userInfo = resp.getBody();
                        if (userInfo != null) {
                            Realm realm = Realm.getDefaultInstance();
                            // Clearing the old default and setting the new one happen in a single
                            // transaction, so other Realm readers see the switch all at once.
                            realm.beginTransaction();

                            Account account = AccountUtil.findDefaultAccount(realm);
                            if (account != null) {
                                account.setDefault(false);
                            }

                            // If the same user logs in again, this finds the account just cleared
                            // above and marks it default again. Otherwise a new Account is built
                            // with the server's user id.
                            account = AccountUtil.findAccountByUserId(realm, userInfo.getUserId());

                            if (account == null) {
                                account = new Account();
                                account.setUserId(userInfo.getUserId());
                            }

                            account.setDefault(true);
                            account.setUsername(userInfo.getUsername());
                            // The typed password is stored so the interceptor can rebuild the
                            // Basic header for later calls.
                            account.setPassword(password);
                            account.setChildCode(userInfo.getChildCode());
                            account.setSex(userInfo.getSex());
                            account.setId(userInfo.getId());
                            account.setAge(userInfo.getAge());
                            // Inserts the new account, or overwrites the stored one with these
                            // fields.
                            realm.copyToRealmOrUpdate(account);

                            realm.commitTransaction();
                            realm.close();
                        }

                        // Reached for any 200 reply, including one whose body has no UserInfo; in
                        // that case nothing is stored.
                        mView.onLoginSuccessful();
                    } else {
                        mView.onRequestFailed(resp.getCode(), resp.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Resp<UserInfo>> call, Throwable t) {
                t.printStackTrace();
                mView.onServerError();
            }
        });
    }
}
