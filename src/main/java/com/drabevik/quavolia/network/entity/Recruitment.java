/*
 * Holds one job posting as plain fields, each with a getter and setter; nothing is validated,
 * converted or computed, so salary, skills and times stay exactly the strings given.
 */
package com.drabevik.quavolia.network.entity;

import java.util.List;

public class Recruitment {
    private String id;
    private String job;  //岗位
    private String salary; //薪资
    /**
     * The setter stores the list it is given, not a copy, so later changes to that list show
     * through getRequirement.
     */
    private List<Requirement> requirement; //岗位要求
    /**
     * create_time and end_time are kept as raw strings, so any ordering or comparison of them is
     * left to callers.
     */
    private String create_time;
    private String skills; //标签
    private String end_time;
    private String work_city; //工作地点

    /**
     * The argument, though named company_id, becomes this object's id.
     */
    public void setId(String company_id) {
        this.id = company_id;
    }

    public String getId() {
        return id;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob() {
        return job;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSalary() {
        return salary;
    }

    public void setRequirement(List<Requirement> requirement) {
        this.requirement = requirement;
    }

    public List<Requirement> getRequirement() {
        return requirement;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getSkills() {
        return skills;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getWork_city() {
        return work_city;
    }

    public void setWork_city(String work_city) {
        this.work_city = work_city;
    }
}
