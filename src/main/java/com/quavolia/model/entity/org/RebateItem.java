/*
 * Serializable rebate entry; every field, including the values and the end time, is a String.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;

public class RebateItem implements Serializable {

    public String id;
    public String name;
    public String rebate_value;
    public String buy_end_time;
    public String value;
}
