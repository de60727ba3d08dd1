/*
 * Paged list of class entries read from the content key, plus paging data.
 */
package com.pelvimex.quiz2.student.model.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassItems implements Serializable {
    @SerializedName("content")
    private List<ClassItem> items;
    private Page page;


    /**
     * Unwraps each item through getContents, so an entry whose JSON used the content key yields a
     * null element; items must be set before this is called.
     */
    public List<ClassInfo> getClassInfos() {
        List<ClassInfo> classInfos = new ArrayList<>();
        for (ClassItem item : items) {
            classInfos.add(item.getContents());
        }

        return classInfos;
    }

    public List<ClassItem> getItems() {
        return items;
    }

    public void setItems(List<ClassItem> items) {
        this.items = items;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
