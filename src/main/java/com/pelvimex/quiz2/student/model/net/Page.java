package com.pelvimex.quiz2.student.model.net;

/**
 * Paging info of a list reply.
 */
public class Page {
    private int totalPages;

    public int getTotalPages() {
        return totalPages;
    }
}
