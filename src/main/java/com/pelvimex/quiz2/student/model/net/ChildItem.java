/*
 * Wraps one Child under the key content, the shape of each entry in the ChildItems list.
 */
package com.pelvimex.quiz2.student.model.net;

import java.io.Serializable;

public class ChildItem implements Serializable {
    private Child content;

    public Child getContent() {
        return content;
    }

    public void setContent(Child content) {
        this.content = content;
    }
}
