/*
 * Holds one paper as read from a server reply: its identifiers and names, the list status text,
 * the question ids and types, the child's answers split into revised and not-yet-revised lists,
 * and correctness figures for the child and the class. There are only getters, so every value
 * comes from JSON deserialization, and the tests build it with Gson. A field missing from the JSON
 * stays null, or 0 for the count. Being Serializable lets activities pass it as an Intent extra,
 * which works only if each element of its lists is itself Serializable.
 */
package com.pelvimex.quiz2.student.model.net;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so it can travel in an Intent. dueTime holds a status text (待答题, 待讲课,
 * 过期未提交 or empty).
 */
public class Paper implements Serializable {
    private String paperName;
    private String courseName;
    private String childName;
    private String dueTime;
    private String studentId;
    private String childId;
    private String courseId;
    private String paperId;
    /**
     * An int, so a reply without a count reads as 0 rather than null.
     */
    private int questionCount;
    private String[] knowledges;
    private String difficulity;
    private String timeLimit;
    private String deliveryTime;
    private List<String> questionIds;
    private List<String> questionTypes;
    /**
     * Either answer list is null when the reply omits it, so readers must allow for null as well
     * as empty.
     */
    private List<Answer> childAnswerRevisedDetails;
    private List<Answer> childAnswerNotRevisedDetails;
    private String childCorrectness;
    private String avgCorrectness;
    private String highestCorrectness;
    private String lowestCorrectness;

    public String getPaperName() {
        return paperName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getChildName() {
        return childName;
    }

    public String getDueTime() {
        return dueTime;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getChildId() {
        return childId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getPaperId() {
        return paperId;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * Returns the array itself, so writes to the returned array change this paper.
     */
    public String[] getKnowledges() {
        return knowledges;
    }

    public String getDifficulity() {
        return difficulity;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public List<String> getQuestionIds() {
        return questionIds;
    }

    public List<String> getQuestionTypes() {
        return questionTypes;
    }

    public List<Answer> getChildAnswerRevisedDetails() {
        return childAnswerRevisedDetails;
    }

    public List<Answer> getChildAnswerNotRevisedDetails() {
        return childAnswerNotRevisedDetails;
    }

    public String getChildCorrectness() {
        return childCorrectness;
    }

    public String getAvgCorrectness() {
        return avgCorrectness;
    }

    public String getHighestCorrectness() {
        return highestCorrectness;
    }

    public String getLowestCorrectness() {
        return lowestCorrectness;
    }
}
