/*
 * Callback for a successful answer submission, plus IView's error callbacks.
 */
package com.pelvimex.quiz2.student.view;

public interface IQuestionsOverviewView extends IView{
    void onSubmitAnswerSuccessful();
}
