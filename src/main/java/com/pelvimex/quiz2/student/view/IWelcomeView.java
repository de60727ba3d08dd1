/*
 * Welcome screen callbacks choosing whether to open the main or login screen.
 */
package com.pelvimex.quiz2.student.view;

/**
 * IWelcomeView interface
 */

public interface IWelcomeView {
    void onOpenMainActivity();
    void onOpenLoginActivity();
}
