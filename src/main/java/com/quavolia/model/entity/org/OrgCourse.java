/*
 * Serializable course summary: id, name, price as text, owning organization id and an optional
 * rebate.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;

public class OrgCourse implements Serializable {
    public int id;

    public String course_name;

    public String price;

    public int organization_id;

    public RebateItem rebate_info;

}
