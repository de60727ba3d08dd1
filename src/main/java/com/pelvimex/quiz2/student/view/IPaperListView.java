package com.pelvimex.quiz2.student.view;

import com.pelvimex.quiz2.student.model.net.Paper;

import java.util.List;

public interface IPaperListView extends IView {
    /**
     * Delivers one batch of papers together with the loadMore and hasMore flags.
     */
    void onGetPapersSuccessful(List<Paper> papers, boolean loadMore, boolean hasMore);
}
