/*
 * Describes one company: name, picture, city, industry, scale, website and a list of hot_job
 * strings.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RecruitCompany implements Serializable {

    public String id;
    public String name;
    public String picture;
    public ArrayList<String> hot_job;
    public String city;
    public String industry;
    public String scale;
    public String website;
}
