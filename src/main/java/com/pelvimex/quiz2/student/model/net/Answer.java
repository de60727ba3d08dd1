/*
 * Serializable holder for one question's answer, with getters and setters only. Because it is
 * Serializable, it can be carried in an Intent or a Bundle.
 */
package com.pelvimex.quiz2.student.model.net;

import java.io.Serializable;
import java.util.List;

public class Answer implements Serializable {
    private String questionId;
    private String childAnswer;
    /**
     * Status, vote and revision markers are kept as strings exactly as received, so callers
     * compare text rather than booleans or numbers.
     */
    private String answerStatus;
    private String voted;
    private String revised;
    /**
     * Two separate picture lists; neither accessor copies or merges one into the other, and either
     * list may be null when absent.
     */
    private List<String> answerPics;
    private List<String> answerPictures;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getChildAnswer() {
        return childAnswer;
    }

    public void setChildAnswer(String childAnswer) {
        this.childAnswer = childAnswer;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getVoted() {
        return voted;
    }

    public void setVoted(String voted) {
        this.voted = voted;
    }

    public String getRevised() {
        return revised;
    }

    public void setRevised(String revised) {
        this.revised = revised;
    }

    public List<String> getAnswerPics() {
        return answerPics;
    }

    public void setAnswerPics(List<String> answerPics) {
        this.answerPics = answerPics;
    }

    public List<String> getAnswerPictures() {
        return answerPictures;
    }

    public void setAnswerPictures(List<String> answerPictures) {
        this.answerPictures = answerPictures;
    }
}
