/*
 * Holds pictures as one string, not a list, on top of this package's EntityWrapper.
 */
package com.drabevik.quavolia.network.entity;

public class UploadImageWrapper extends EntityWrapper {

    private String pictures;

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }
}
