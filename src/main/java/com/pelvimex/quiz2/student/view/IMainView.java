/*
 * Callback for the main screen, reporting a successful logout only.
 */
package com.pelvimex.quiz2.student.view;

public interface IMainView{
    void onLogoutSuccessful();
}
