/*
 * Realm module that limits the configured schema to the Account class.
 */
package com.pelvimex.quiz2.student.db;

import com.pelvimex.quiz2.student.model.db.Account;

import io.realm.annotations.RealmModule;

@RealmModule(classes = { Account.class })
public class Schemas {
}
