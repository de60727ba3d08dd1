package com.pelvimex.quiz2.student;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelvimex.quiz2.student";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Online";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "2.4.3.0411";
    public static final String BASE_URL_APP = "http://api.example/api/v2/";
    public static final String BASE_URL_HTML = "http://h5.example/";
}
