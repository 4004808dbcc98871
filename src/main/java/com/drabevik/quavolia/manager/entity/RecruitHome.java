/*
 * Combines a city, one banner, and lists of job items and companies into one Serializable payload.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.MainBanner;

import java.io.Serializable;
import java.util.ArrayList;

public class RecruitHome implements Serializable {
    public String city;
    public MainBanner mainBanner;
    public ArrayList<RecruitJobItem> recruitJobItems;
    public ArrayList<RecruitCompany> recruitCompanies;
}
