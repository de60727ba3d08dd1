/*
 * Paged list of papers read from the content key; unlike the other list models, it is not
 * Serializable.
 */
package com.pelvimex.quiz2.student.model.net;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaperItems {
    @SerializedName("content")
    private List<PaperItem> items;

    private Page page;

    /**
     * Returns a new list on each call; when items is missing, the result is an empty list instead
     * of null.
     */
    public List<Paper> getPapers(){
        List<Paper> papers = new ArrayList<>();

        if(items!=null){
            for (PaperItem item : items) {
                papers.add(item.getContent());
            }
        }

        return papers;
    }

    public List<PaperItem> getItems() {
        return items;
    }

    /**
     * The setter is named setContents, while the getter is getItems.
     */
    public void setContents(List<PaperItem> content) {
        this.items = content;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
