/*
 * Callback that receives the URL of a successfully uploaded image, plus IView's error callbacks.
 */
package com.pelvimex.quiz2.student.view;

/**
 * IQuestionDetailView interface
 */

public interface IQuestionDetailView extends IView{
    void onUploadImageSuccessful(String url);
}
