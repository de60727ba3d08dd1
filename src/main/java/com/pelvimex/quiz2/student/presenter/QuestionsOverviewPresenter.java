/*
 * Submits a student's answers for one paper and tells the view whether the server accepted them.
 * Resp is used without a type argument because no reply body is read; only the code and message
 * matter.
 */
package com.pelvimex.quiz2.student.presenter;

import com.pelvimex.quiz2.student.model.net.Answers;
import com.pelvimex.quiz2.student.model.net.Resp;
import com.pelvimex.quiz2.student.net.ApiController;
import com.pelvimex.quiz2.student.view.IQuestionsOverviewView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionsOverviewPresenter {
    private IQuestionsOverviewView mView;
    private int mPage;

    public QuestionsOverviewPresenter(IQuestionsOverviewView view) {
        mPage = 0;
        mView = view;
    }

    /**
     * ApiController encodes the answers to JSON and posts them to the paper's path under the child
     * and course.
     */
    public void submitAnswers(String childId, String courseId, String paperId, Answers answers) {
        ApiController.submitAnswers(childId, courseId, paperId, answers, new Callback<Resp>() {
            @Override
            public void onResponse(Call<Resp> call, Response<Resp> response) {
                // A null body, from a non-2xx HTTP reply or an empty response, is treated like a
                // network failure.
                Resp resp = response.body();

                if (resp == null) {
                    mView.onServerError();
                } else {
                    if (200 == resp.getCode()) {
                        mView.onSubmitAnswerSuccessful();
                    } else {
                        mView.onRequestFailed(resp.getCode(), resp.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Resp> call, Throwable t) {
                t.printStackTrace();
                mView.onServerError();
            }
        });
    }
}
