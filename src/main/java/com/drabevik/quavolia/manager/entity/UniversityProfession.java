/*
 * Holds only an id and a name, both as Strings.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class UniversityProfession implements Serializable {

    public String id;
    public String name;
}
