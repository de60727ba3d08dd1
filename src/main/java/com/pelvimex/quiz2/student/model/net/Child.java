/*
 * Serializable server model of one child profile, filled by Gson and read through getters.
 * ChildItems unwraps lists of these from paged responses.
 */
package com.pelvimex.quiz2.student.model.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Child implements Serializable {
    /**
     * Fields without an annotation are matched to JSON keys by their own names under Gson's
     * default naming, so renaming any of them changes which key fills it.
     */
    private String childId;
    private String childName;
    /**
     * age is a string here as well, not a number.
     */
    private String age;
    private String gradeType;
    private String currentCourseName;
    private String currentCourseId;
    /**
     * The counts arrive as strings, so callers must parse them before any arithmetic and must
     * handle null when a key is missing.
     */
    private String paperCount;
    private String quizCount;
    /**
     * The JSON key is sex while the Java name is gender; the field can be renamed freely, but the
     * annotation must stay for Gson to fill it.
     */
    @SerializedName("sex")
    private String gender;
    private String childCode;
    private String codeSecret;

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGradeType() {
        return gradeType;
    }

    public void setGradeType(String gradeType) {
        this.gradeType = gradeType;
    }

    public String getCurrentCourseName() {
        return currentCourseName;
    }

    public void setCurrentCourseName(String currentCourseName) {
        this.currentCourseName = currentCourseName;
    }

    public String getCurrentCourseId() {
        return currentCourseId;
    }

    public void setCurrentCourseId(String currentCourseId) {
        this.currentCourseId = currentCourseId;
    }

    public String getPaperCount() {
        return paperCount;
    }

    public void setPaperCount(String paperCount) {
        this.paperCount = paperCount;
    }

    public String getQuizCount() {
        return quizCount;
    }

    public void setQuizCount(String quizCount) {
        this.quizCount = quizCount;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getChildCode() {
        return childCode;
    }

    public void setChildCode(String childCode) {
        this.childCode = childCode;
    }

    public String getCodeSecret() {
        return codeSecret;
    }

    public void setCodeSecret(String codeSecret) {
        this.codeSecret = codeSecret;
    }
}
