/*
 * Describes one job posting with two long time values, text attributes and an embedded
 * RecruitCompany, so each item carries its company's full record.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class RecruitJobItem implements Serializable {
    public long create_time;
    public long end_time;
    public String id;
    public String keyword;
    public String job;
    public String salary;
    public String type_of_job;
    public String education;
    public String work_experience;
    public String work_city;
    public RecruitCompany companyInfo;
}
