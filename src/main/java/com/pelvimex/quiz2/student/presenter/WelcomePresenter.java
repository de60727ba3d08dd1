/*
 * Moves on from the welcome screen by asking the view to open the login screen; it keeps no state.
 */
package com.pelvimex.quiz2.student.presenter;

import com.pelvimex.quiz2.student.view.IWelcomeView;

public class WelcomePresenter {
    private IWelcomeView mView;

    public WelcomePresenter(IWelcomeView view) {
        mView = view;
    }

    public void next() {
        mView.onOpenLoginActivity();
    }
}
