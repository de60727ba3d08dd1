/*
 * Callback delivering one paper's details, plus IView's server-error and request-failure
 * callbacks.
 */
package com.pelvimex.quiz2.student.view;

import com.pelvimex.quiz2.student.model.net.Paper;

public interface IPaperDetailView extends IView {
    void onGetPaperDetailSuccessful(Paper paper);
}
