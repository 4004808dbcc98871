/*
 * Serializable promotion record with public fields only: a title, ids, a listen flag, a tag image
 * and two web links.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;

public class Promotion implements Serializable {

    public String title;
    public int id;
    public boolean isShowListen;
    public int orgId;
    public String tag_url;
    public String detail_web_url;
    public String share_detail_web_url;

}
