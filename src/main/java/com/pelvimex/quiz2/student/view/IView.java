package com.pelvimex.quiz2.student.view;

/**
 * Base for view callbacks: a server error, or a failed request with code and
 * message.
 */
public interface IView{
    void onServerError();
    void onRequestFailed(int errCode, String errMessage);
}
