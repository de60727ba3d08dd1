/*
 * Fetches one paper's detail through ApiController and hands its content to the view. The two
 * public methods send the same request and handle the result the same way; they differ only in the
 * view value sent, "vip" or "default". A null body or a network failure reports onServerError. A
 * code other than 200 reports onRequestFailed with the server's code and message.
 */
package com.pelvimex.quiz2.student.presenter;

import com.pelvimex.quiz2.student.model.net.PaperItem;
import com.pelvimex.quiz2.student.model.net.Resp;
import com.pelvimex.quiz2.student.net.ApiController;
import com.pelvimex.quiz2.student.view.IPaperDetailView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaperDetailPresenter {
    private IPaperDetailView mView;

    public PaperDetailPresenter(IPaperDetailView view) {
        mView = view;
    }

    /**
     * Sends view "vip". A new callback is made for each call, so overlapping requests each report
     * to the view on their own.
     */
    public void getPaperDetailVip(String childId, String courseId, String paperId) {
        ApiController.getPaperDetail(childId, courseId, paperId, "vip", new Callback<Resp<PaperItem>>() {
            @Override
            public void onResponse(Call<Resp<PaperItem>> call, Response<Resp<PaperItem>> response) {
                Resp<PaperItem> resp = response.body();

                if (resp == null) {
                    mView.onServerError();
                } else {
                    if (200 == resp.getCode()) {
                        // Only the content of the returned PaperItem reaches the view; the rest of
                        // the item is not passed on.
                        mView.onGetPaperDetailSuccessful(resp.getBody().getContent());
                    } else {
                        mView.onRequestFailed(resp.getCode(), resp.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Resp<PaperItem>> call, Throwable t) {
                t.printStackTrace();
                mView.onServerError();
            }
        });
    }

    /**
     * Sends view "default"; the reply handling matches getPaperDetailVip line for line.
     */
    public void getPaperDetailDefault(String childId, String courseId, String paperId) {
        ApiController.getPaperDetail(childId, courseId, paperId, "default", new Callback<Resp<PaperItem>>() {
            @Override
            public void onResponse(Call<Resp<PaperItem>> call, Response<Resp<PaperItem>> response) {
                Resp<PaperItem> resp = response.body();

                if (resp == null) {
                    mView.onServerError();
                } else {
                    if (200 == resp.getCode()) {
                        mView.onGetPaperDetailSuccessful(resp.getBody().getContent());
                    } else {
                        mView.onRequestFailed(resp.getCode(), resp.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Resp<PaperItem>> call, Throwable t) {
                t.printStackTrace();
                mView.onServerError();
            }
        });
    }
}
