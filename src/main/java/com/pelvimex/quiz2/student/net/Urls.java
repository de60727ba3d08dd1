/*
 * Holds the two base URLs; each ends with a slash, as Retrofit requires of a base URL.
 */
package com.pelvimex.quiz2.student.net;

public final class Urls {
    public static final String BASE_URL_HTML = "https://h5.edu-quiz.example/";

    public static final String BASE_URL_APP = "https://quiz.edu-quiz.example/api/v2/";
}
