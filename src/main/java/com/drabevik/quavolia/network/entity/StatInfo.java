/*
 * Groups four totals as strings, so the counts arrive and leave unparsed; a caller that needs
 * numbers must convert them and handle a null or non-numeric value itself.
 */
package com.drabevik.quavolia.network.entity;

public class StatInfo {
    private String students;//学习总人数
    private String designers;//项目总人数
    private String questions;//答疑问题个数
    private String hiworks;//画酷秀总个数

    public String getStudents() {
        return students;
    }

    public void setStudents(String students) {
        this.students = students;
    }

    public String getDesigners() {
        return designers;
    }

    public void setDesigners(String designers) {
        this.designers = designers;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public String getHiworks() {
        return hiworks;
    }

    public void setHiworks(String hiworks) {
        this.hiworks = hiworks;
    }
}
