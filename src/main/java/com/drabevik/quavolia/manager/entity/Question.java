/*
 * Holds a title and content pair with no behaviour of its own.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class Question implements Serializable {

    public String title;

    public String content;
}
