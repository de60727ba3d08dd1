package com.pelvimex.quiz2.student.model.net;

import java.io.Serializable;
import java.util.List;

/**
 * The child's answers to a paper, posted as JSON. costTime is the elapsed time in seconds.
 */
public class Answers implements Serializable {
    private List<Answer> answers;
    private String costTime;

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }
}
