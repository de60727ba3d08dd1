/*
 * Serializable wrapper that holds one Notification under the JSON key content.
 */
package com.pelvimex.quiz2.student.model.net;

import java.io.Serializable;

public class NotificationItem implements Serializable {
    private Notification content;

    public Notification getContent() {
        return content;
    }

    public void setContent(Notification content) {
        this.content = content;
    }
}
