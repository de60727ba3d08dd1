/*
 * Realm-persisted account record with plain getters and setters. It is the only class listed in
 * the Schemas module, so it is the only class stored in this database.
 */
package com.pelvimex.quiz2.student.model.db;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Account implements RealmModel {
    /**
     * Primary key: there is at most one Account per userId, so an insert-or-update on an existing
     * userId replaces that row instead of adding a new one.
     */
    @PrimaryKey
    private String userId;

    private String username;

    private String password;

    /**
     * A separate id field next to the userId key; nothing here ties the two together.
     */
    private String id;

    private String childCode;

    private String sex;

    private String age;

    /**
     * Read through isDefault() and written through setDefault(); it is false when never set.
     */
    private boolean isDefault;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChildCode() {
        return childCode;
    }

    public void setChildCode(String childCode) {
        this.childCode = childCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
}
