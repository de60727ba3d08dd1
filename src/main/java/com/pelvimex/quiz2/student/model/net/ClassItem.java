/*
 * Holds a ClassInfo under either the key contents or content; ClassItems.getClassInfos reads only
 * contents.
 */
package com.pelvimex.quiz2.student.model.net;

import java.io.Serializable;

public class ClassItem implements Serializable {
    private ClassInfo contents;
    /**
     * content can be reached only through its own getter.
     */
    private ClassInfo content;

    public ClassInfo getContents() {
        return contents;
    }

    public void setContents(ClassInfo contents) {
        this.contents = contents;
    }

    public ClassInfo getContent() {
        return content;
    }

    public void setContent(ClassInfo content) {
        this.content = content;
    }
}
