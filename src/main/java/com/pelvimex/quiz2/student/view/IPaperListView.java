package com.pelvimex.quiz2.student.view;

import com.pelvimex.quiz2.student.model.net.Paper;

import java.util.List;

public interface IPaperListView extends IView {
    /**
     * Delivers one batch of papers together with the hasMore and refresh flags.
     */
    void onGetPapersSuccessful(List<Paper> papers, boolean hasMore, boolean refresh);
}
