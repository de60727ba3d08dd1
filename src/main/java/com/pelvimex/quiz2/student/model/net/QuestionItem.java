/*
 * Serializable wrapper that holds one Question under the JSON key content.
 */
package com.pelvimex.quiz2.student.model.net;

import java.io.Serializable;

public class QuestionItem implements Serializable {
    private Question content;

    public Question getContent() {
        return content;
    }

    public void setContent(Question content) {
        this.content = content;
    }
}
