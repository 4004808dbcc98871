/*
 * Resolves chat participants to SnsUser records, first from the local SnsUserApi store and
 * otherwise from remote endpoints on API.host through HiApiUtils. A fetched user or group is
 * converted to an SnsUser, stored with SnsUserApi.add, then handed to the listener, so later
 * lookups of the same id are answered locally. Users are stored under "c" plus the uid, and groups
 * under the group id as text. The remaining methods fetch group lists and details and join, add or
 * remove group members.
 */
package com.quavolia.model.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.quavolia.db.SnsUser;
import com.quavolia.model.api.sns.SnsUserApi;
import com.quavolia.model.entity.AddGroupMember;
import com.quavolia.model.entity.DoJoinGroup;
import com.quavolia.model.entity.GroupDetail;
import com.quavolia.model.entity.GroupInfo;
import com.quavolia.model.entity.UserGroupList;
import com.quavolia.model.hiutils.HiApiUtils;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.ApiListener;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LeanUserApi {

    public static void getLeanUser(String clientId, final ApiListener<SnsUser> listener) {
        // A null or empty client id returns without calling the listener at all.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        SnsUser user = SnsUserApi.getById(clientId);
        if (user != null) {
            listener.onSuccess(user);
        } else {
            Set<String> uIds = new HashSet<>();
            uIds.add(clientId);
            getLeanUsers(uIds, new ApiListener<LeanUserList>() {
                @Override
                public void onSuccess(LeanUserList o) {
                    // Only the first entry of the response is used; a missing list, an empty list
                    // or a null first entry reports failure.
                    if (o == null || o.getData() == null || o.getData().size() <= 0 || o.getData().get(0) == null) {
                        listener.onFaile();
                    } else {
                        LeanUser data = o.getData().get(0);
                        SnsUser sUser = new SnsUser();
                        sUser.setAvatar(data.getAvatar());
                        // The client id is rebuilt from the uid with a "c" prefix, so uid 42 is
                        // stored as "c42".
                        sUser.setClientId("c" + data.getUid());
                        sUser.setNickname(data.getNickname());
                        SnsUserApi.add(sUser);
                        listener.onSuccess(sUser);
                    }
                }

                @Override
                public void onFaile() {
                    listener.onFaile();
                }
            });
        }
    }

    public static void getLeanUserByGroup(final int groupId, final ApiListener<SnsUser> listener) {
        // Groups share the SnsUser store, keyed by the plain group id, such as "15", with no
        // prefix.
        SnsUser user = SnsUserApi.getById(groupId + "");
        if (user != null) {
            listener.onSuccess(user);
        } else {
            getGroupDetail(groupId, new ApiListener<GroupDetail>() {
                @Override
                public void onSuccess(GroupDetail groupDetail) {
                    if (groupDetail == null || groupDetail.getData() == null || groupDetail.getData().getGroup_info() == null) {
                        listener.onFaile();
                    } else {
                        SnsUser sUser = new SnsUser();
                        GroupInfo data = groupDetail.getData().getGroup_info();
                        sUser.setAvatar(data.getGroup_avatar());
                        sUser.setClientId(groupId + "");
                        sUser.setNickname(data.getGroup_name());
                        SnsUserApi.add(sUser);
                        listener.onSuccess(sUser);
                    }
                }

                @Override
                public void onFaile() {
                    listener.onFaile();
                }
            });
        }
    }

    /**
     * 获取用户信息
     *
     * @param ids
     * @param listener
     */
    public static void getLeanUsers(Set<String> ids, ApiListener<LeanUserList> listener) {
        String url = API.getLeanUsers;
        // An empty set fails at once, which also guarantees that at least one ":" exists for the
        // deleteCharAt below.
        if (ids == null || ids.size() == 0) {
            listener.onFaile();
            return;
        }
        StringBuilder sb = new StringBuilder(url);
        for (String s : ids) {
            // Every "c" in each id is removed and the ids are joined by ":", so {"c3","c9"} gives
            // "3:9" once the trailing separator is dropped, and "/profiles" is then appended. The
            // ids follow the set's iteration order.
            sb.append(s.replace("c", "")).append(":");
        }
        sb.deleteCharAt(sb.lastIndexOf(":"));
        sb.append("/profiles");
        url = sb.toString();
        HiApiUtils.doGet(url, LeanUserList.class, listener);
    }

    public static void getUserGroup(String uId, ApiListener<UserGroupList> listener) {
        if (TextUtils.isEmpty(uId)) {
            // Falls back to the stored uid when none is given; the path adds the "c" prefix
            // itself.
            uId = UserApi.getUid();
        }
        HiApiUtils.doGet(API.host + "/v1/im/user/c" + uId + "/groups", UserGroupList.class, listener);
    }

    public static void getGroupDetail(int group_id, ApiListener<GroupDetail> listener) {
        // A logged-in caller adds their client id as a query parameter; otherwise the group is
        // requested without it.
        if (AccountApi.isLogin()) {
            HiApiUtils.doGet(API.host + "/v1/im/group/" + group_id + "?client_id=" + UserApi.getClientId(), GroupDetail.class, listener);
        } else {
            HiApiUtils.doGet(API.host + "/v1/im/group/" + group_id, GroupDetail.class, listener);
        }

    }

    public static void getGroupList(int page, ApiListener<UserGroupList> listener) {
        HiApiUtils.doGet(API.host + "/v1/im/groups?page=" + page, UserGroupList.class, listener);
    }

    public static void doJoinGroup(int group_id, ApiListener<DoJoinGroup> listener) {
        // The current user's client id goes into the path, and the call uses the overload that
        // takes no JSON object.
        HiApiUtils.doPost(API.host + "/v1/im/user/" + UserApi.getClientId() + "/group/" + group_id + "/join_group_notification", DoJoinGroup.class, listener);
    }

    public static void addGroupMember(int group_id, String member_id, ApiListener<AddGroupMember> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // member_id is sent as the value of member_client_ids. A JSONException is only
            // printed, and the request still goes out.
            jsonObject.put("member_client_ids", member_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HiApiUtils.doPost(API.host + "/v1/im/group/" + group_id + "/member", jsonObject, AddGroupMember.class, listener);
    }

    public static void deleteGroupMember(int group_id, String member_id) {
        String url = API.host + "/v1/im/group/" + group_id + "/member/" + member_id;
        // Sends a DELETE with a null body and an empty listener, so neither success nor failure
        // reaches the caller.
        HiApiUtils.doReal(Request.Method.DELETE, url, null, Object.class, new ApiListener() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFaile() {

            }
        });
    }

}
