/*
 * Serializable model without fields; an instance carries no data at all.
 */
package com.pelvimex.quiz2.student.model.net;

import java.io.Serializable;

public class Notification implements Serializable {
}
