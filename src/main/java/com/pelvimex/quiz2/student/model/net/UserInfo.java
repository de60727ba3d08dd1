/*
 * Only getters exist, so the fields are filled by JSON deserialization. Every value, even age, is
 * a string and reads null when the reply leaves it out.
 */
package com.pelvimex.quiz2.student.model.net;

/**
 * Body of the login reply.
 */
public class UserInfo {
    private String userId;
    private String username;
    private String childCode;
    private String sex;
    private String id;
    private String age;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getChildCode() {
        return childCode;
    }

    public String getSex() {
        return sex;
    }

    public String getId() {
        return id;
    }

    public String getAge() {
        return age;
    }
}
