/*
 * Uploads an image file from a local path and, on a 200 code, passes the string the server returns
 * to the view. A null body or a transport failure goes to onServerError, and any other code to
 * onRequestFailed.
 */
package com.pelvimex.quiz2.student.presenter;

import com.pelvimex.quiz2.student.model.net.Resp;
import com.pelvimex.quiz2.student.net.ApiController;
import com.pelvimex.quiz2.student.view.IQuestionDetailView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionDetailPresenter {
    private IQuestionDetailView mView;

    public QuestionDetailPresenter(IQuestionDetailView view) {
        mView = view;
    }

    public void uploadImage(String path) {
        ApiController.uploadImage(path, new Callback<Resp<String>>() {
            @Override
            public void onResponse(Call<Resp<String>> call, Response<Resp<String>> response) {
                Resp<String> resp = response.body();

                if (resp == null) {
                    mView.onServerError();
                } else {
                    if (200 == resp.getCode()) {
                        // The Resp body string is passed on unchanged.
                        mView.onUploadImageSuccessful(resp.getBody());
                    } else {
                        mView.onRequestFailed(resp.getCode(), resp.getMessage());
                    }
                }
            }

            // Unlike the other presenters, this one reports the failure without printing the
            // Throwable.
            @Override
            public void onFailure(Call<Resp<String>> call, Throwable t) {
                mView.onServerError();
            }
        });
    }
}
