/*
 * Paged list of children: Gson fills the items from the content key and the paging data from page.
 */
package com.pelvimex.quiz2.student.model.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChildItems implements Serializable {
    @SerializedName("content")
    private List<ChildItem> items;

    private Page page;

    /**
     * Builds a new list on each call by unwrapping every item in order and keeping any null
     * contents; items must be set before this is called.
     */
    public List<Child> getChildren() {
        List<Child> children = new ArrayList<>();
        for (ChildItem item : items) {
            children.add(item.getContent());
        }

        return children;
    }

    public List<ChildItem> getContent() {
        return items;
    }

    public void setContent(List<ChildItem> items) {
        this.items = items;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
