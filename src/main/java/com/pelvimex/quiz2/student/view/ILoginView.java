/*
 * Callback for a login screen: a successful login, plus IView's error callbacks.
 */
package com.pelvimex.quiz2.student.view;

/**
 * ILoginView interface
 */

public interface ILoginView extends IView{
    void onLoginSuccessful();
}
