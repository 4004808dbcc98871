/*
 * Holds an organisation whose counters and relationship are kept as Strings and whose promotions
 * are stored as an untyped Object. getPromotionLists gives that Object a typed form on demand by
 * round-tripping it through Gson. The nested AuthenticationInfo carries the tag display fields.
 */
package com.drabevik.quavolia.manager.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolia.model.entity.org.Promotion;

import java.io.Serializable;
import java.util.ArrayList;

public class UniversityOrg implements Serializable {

    public String id;
    public String name;
    public String type;
    public String logo;
    public String slogan;
    public String city;
    public String followCount;
    public String enrollCount;
    public String view_count;
    public String relationship;//1:粉丝 0:普通用户 2:游客
    public String light_authentication;//机构认证标签

    public ArrayList<AuthenticationInfo> authenticationInfo;
    /**
     * Typed as Object, so it holds whatever value was assigned; only getPromotionLists gives it a
     * typed view.
     */
    public Object promotion_list;



    /**
     * Serializes promotion_list back to JSON with a fresh Gson and parses that text as
     * ArrayList<Promotion>. It returns null when promotion_list is null or when parsing throws;
     * the exception is only printed. For example, a list of maps becomes a list of Promotion
     * objects. The String abc instead serializes to a quoted JSON string, not an array, so parsing
     * fails and null is returned. Each call builds a new list.
     */
    public ArrayList<Promotion> getPromotionLists() {

        Gson gson = new Gson();

        ArrayList<Promotion> promotions = null;

        if (promotion_list != null) {
            String json = gson.toJson(promotion_list);

            if (!TextUtils.isEmpty(json)) {

                try {
                    promotions = gson.fromJson(json,
                            new TypeToken<ArrayList<Promotion>>() {
                            }.getType());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return promotions;
    }

    public class CoursesList implements Serializable {
        public String id;
        public String course_name;
    }

    /**
     * A separate type from OrgInfo.AuthenticationInfo. It has quavolia_add_v and has no id.
     */
    public class AuthenticationInfo implements Serializable {
        public String name;
        public int default_display;
        public boolean quavolia_add_v;
        public String tag_pic_url;
    }

}
