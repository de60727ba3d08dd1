/*
 * Looks up Account records in a Realm. When the realm is null or already closed it skips the query
 * and returns null, so callers must check for null.
 */
package com.pelvimex.quiz2.student.utility;

import com.pelvimex.quiz2.student.model.db.Account;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public final class AccountUtil {
    private AccountUtil() {
    }

    public static Account findDefaultAccount(Realm realm) {
        Account account = null;
        if (null != realm && !realm.isClosed()) {
            account = realm.where(Account.class).equalTo("isDefault", true)
                    .findFirst();
        }
        return account;
    }

    public static Account findAccountByUserId(Realm realm, String userId) {
        Account account = null;
        if (null != realm && !realm.isClosed()) {
            // With no match, findFirst returns null. With several matches, only the first is
            // returned.
            account = realm.where(Account.class).equalTo("userId", userId)
                    .findFirst();
        }
        return account;
    }

    public static RealmResults<Account> findAllAccounts(Realm realm) {
        RealmResults<Account> accounts = null;
        if (null != realm && !realm.isClosed()) {
            // Accounts with isDefault false follow the default one in the sorted order.
            accounts = realm.where(Account.class)
                    // 把 isDefault = true 的帐号放在第一个
                    .findAllSorted("isDefault", Sort.DESCENDING);
        }
        return accounts;
    }
}
