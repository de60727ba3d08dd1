/*
 * Callback for a signed paper: its details arrive, or leaving a message succeeds.
 */
package com.pelvimex.quiz2.student.view;

import com.pelvimex.quiz2.student.model.net.Paper;

public interface IPaperDetailSignedView extends IView {
    void onGetPaperDetailSuccessful(Paper paper);

    void onLeaveMessageSuccessful();
}
