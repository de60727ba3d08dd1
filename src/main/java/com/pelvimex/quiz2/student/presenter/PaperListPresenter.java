/*
 * Loads the student's paper list in pages of 20. It keeps two counters so that a refresh can
 * re-fetch everything already shown in one request. mPage is the last 20-item page loaded, and
 * mSize is the number of items that covers. Both change only after a 200 reply that has a body.
 */
package com.pelvimex.quiz2.student.presenter;

import com.pelvimex.quiz2.student.model.net.PaperItems;
import com.pelvimex.quiz2.student.model.net.Resp;
import com.pelvimex.quiz2.student.net.ApiController;
import com.pelvimex.quiz2.student.view.IPaperListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaperListPresenter {
    private IPaperListView mView;
    /**
     * Index of the last 20-item page the view holds, counting from 0.
     */
    private int mPage;
    private int mSize;

    public PaperListPresenter(IPaperListView view) {
        mPage = 0;
        mSize = 20;
        mView = view;
    }

    /**
     * Example: after the first load mPage is 0 and mSize is 20. A load-more asks for page 1 of
     * size 20, and on success sets mPage to 1 and mSize to 40. A refresh then asks for page 0 of
     * size 40 and sets mPage back to 40 / 20 - 1 = 1.
     */
    public void getPapers(String childId, final boolean loadMore) {
        int page, size;

        if (loadMore) {
            page = mPage + 1;
            size = 20;
        } else {
            page = 0;
            size = mSize;
        }

        // After a failed or non-200 reply the counters stay as they were, so retrying a load-more
        // asks for the same page again.
        ApiController.getPapers(childId, page, size, new Callback<Resp<PaperItems>>() {
            @Override
            public void onResponse(Call<Resp<PaperItems>> call, Response<Resp<PaperItems>> response) {
                Resp<PaperItems> respPaperItems = response.body();

                if (respPaperItems == null) {
                    mView.onServerError();
                } else {
                    if (200 == respPaperItems.getCode()) {
                        PaperItems paperItems = respPaperItems.getBody();
                        if (paperItems != null) {
                            if (loadMore) {
                                mPage++;
                                mSize = 20 * (mPage + 1);
                            } else {
                                // A reload brings back every page of 20 loaded so far, in one page
                                mPage = mSize / 20 - 1;
                            }
                            // hasMore compares the page just shown against the server's page
                            // count. A refresh compares page 0, with totalPages counted at the
                            // larger size: for example, 50 papers at size 40 gives 2 pages, so
                            // more remain.
                            int totalPages = paperItems.getPage().getTotalPages();
                            mView.onGetPapersSuccessful(paperItems.getPapers(), loadMore,
                                    (loadMore ? mPage : 0) < totalPages - 1);
                        }
                    } else {
                        mView.onRequestFailed(respPaperItems.getCode(), respPaperItems.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Resp<PaperItems>> call, Throwable t) {
                t.printStackTrace();
                mView.onServerError();
            }
        });
    }
}
