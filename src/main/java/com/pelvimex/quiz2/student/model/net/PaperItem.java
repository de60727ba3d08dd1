/*
 * Serializable wrapper that holds one Paper under the JSON key content; it is the element type of
 * PaperItems.
 */
package com.pelvimex.quiz2.student.model.net;

import java.io.Serializable;

public class PaperItem implements Serializable {
    private Paper content;

    public Paper getContent() {
        return content;
    }

    public void setContent(Paper content) {
        this.content = content;
    }
}
