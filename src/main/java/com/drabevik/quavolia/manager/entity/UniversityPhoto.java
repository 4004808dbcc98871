/*
 * Holds one picture URL together with its id and description text.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class UniversityPhoto implements Serializable{
    public String id;
    public String pic_url;
    public String descript;
}
