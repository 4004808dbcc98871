/*
 * Connects the profile screen to the profile, user and work APIs: it loads the user's info, works,
 * work experience and the lookup lists for provinces, schools, software and job names, and sends
 * edits, uploads and deletions. Loaders other than loadUserInfo pass results to the view only when
 * data is present, and every loader ignores failures. Each successful change reloads what it
 * touched: an info edit refreshes that field, a work upload or delete reloads the works, an
 * experience delete reloads experiences, and an avatar upload reloads the user info. The camera
 * path chains two requests, uploading a picture first and then registering it as a work.
 */
package com.drabevik.quavolia.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.quavolia.model.api.ProfileApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.WorkApi;
import com.quavolia.model.entity.DeleteExperienceWrapper;
import com.quavolia.model.entity.DeleteProductWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ProductWrapper;
import com.quavolia.model.entity.ProvinceWrapper;
import com.quavolia.model.entity.SchoolWrapper;
import com.quavolia.model.entity.SelfInfoWrapper;
import com.quavolia.model.entity.SoftwareWrapper;
import com.quavolia.model.entity.UploadImageWrapper;
import com.quavolia.model.entity.WorkExtinfoWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.activity.user.ProfileActivity;
import com.drabevik.quavolia.mvp.ipresenter.IProfilePresenter;
import com.drabevik.quavolia.mvp.iview.IProfileView;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.SafeProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class ProfilePresenter implements IProfilePresenter {

    private IProfileView iProfileView;
    /**
     * session_id and uid are read once, in the constructor, so later session changes are not seen
     * by methods using these fields; uploadWork and uploadCameraWork read the session id anew on
     * each call.
     */
    private String session_id;
    /**
     * Application context, used here only for toasts.
     */
    private Context context;
    private String uid;
    private SafeProgressDialog mProgressDialog;

    public ProfilePresenter(IProfileView iProfileView) {
        this.iProfileView = iProfileView;
        context = QuavoliaApplication.context;
        session_id = UserApi.getSessionId();
        uid = UserApi.getUid();
    }

    @Override
    public void loadUserInfo() {
        // The info is passed to the view without a null check; this is also the reload target
        // after an avatar upload.
        ProfileApi.getUserInfo(session_id, new ApiListener<SelfInfoWrapper>() {
            @Override
            public void onSuccess(SelfInfoWrapper selfInfoWrapper) {
                iProfileView.setUserInfo(selfInfoWrapper);
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void loadUserWork() {
        // Works are fetched by uid, not by session id.
        ProfileApi.getProducts(uid,new ApiListener<ProductWrapper>() {
            @Override
            public void onSuccess(ProductWrapper productWrapper) {
                // The view is called whenever data is present, even with a zero count, so an
                // emptied list replaces what it showed before. With null data the view is not called.
                if(productWrapper.getData()!=null){
                    iProfileView.setUserWork(productWrapper.getData());
                }

            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void loadUserExp() {
        WorkApi.getWorkExperience(new ApiListener<WorkExtinfoWrapper>() {
            @Override
            public void onSuccess(WorkExtinfoWrapper workExtinfoWrapper) {
                // As for the products, the view is called whenever data is present, even with a
                // zero count, so deleting the last experience empties the list.
                if(workExtinfoWrapper.getData()!=null){
                    iProfileView.setUserExperience(workExtinfoWrapper.getData());
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void loadSchool(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("provinceid", id);
        ProfileApi.getSchool(params, new ApiListener<SchoolWrapper>() {
            @Override
            public void onSuccess(SchoolWrapper schoolWrapper) {
                // The total count is compared as a string, so a list is shown only when data is
                // non-null and the count is not the literal "0"; the province id is sent under the
                // key provinceid.
                if(schoolWrapper.getData()!=null && !schoolWrapper.getTotalcount().equals("0")){
                    iProfileView.setSchool(schoolWrapper.getData());
                }

            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void loadProvince() {
        ProfileApi.getProvince(new ApiListener<ProvinceWrapper>() {
            @Override
            public void onSuccess(ProvinceWrapper provinceWrapper) {
                // Province, software and job lists are passed on only when non-empty, so an empty
                // response leaves whatever the view already had.
                if(provinceWrapper.getData()!=null && provinceWrapper.getData().size()>0){
                    iProfileView.setProvince(provinceWrapper.getData());
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void loadSoftSkills() {
        ProfileApi.getSoftware(new ApiListener<SoftwareWrapper>() {
            @Override
            public void onSuccess(SoftwareWrapper softwareWrapper) {
                if(softwareWrapper.getData()!=null && softwareWrapper.getData().size()>0){
                    iProfileView.setSoftSkills(softwareWrapper.getData());
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void loadJob() {
        ProfileApi.getJobname(new ApiListener<SoftwareWrapper>() {
            @Override
            public void onSuccess(SoftwareWrapper softwareWrapper) {
                if(softwareWrapper.getData()!=null && softwareWrapper.getData().size()>0){
                    iProfileView.setJob(softwareWrapper.getData());
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void updateUserInfo(final int modify,final  String str) {
        // Each modify code, one of ProfileActivity's MODIFY_* constants, picks exactly one field.
        // Any other code sends an empty parameter map, but a success still refreshes the view.
        HashMap<String, String> params = new HashMap<String, String>();
        if (modify == ProfileActivity.MODIFY_NICKNAME) {
            params.put("name", str);
        } else if (modify == ProfileActivity.MODIFY_SEX) {
            // Only the three labels below map to a one-letter code; with any other label the "sex"
            // key is put with a null value.
            String sexChar = null;
            if (str.equals("男")) {
                sexChar = "m";
            } else if (str.equals("女")) {
                sexChar = "f";
            } else if (str.equals("保密")) {
                sexChar = "s";
            }
            params.put("sex", sexChar);
        } else if (modify == ProfileActivity.MODIFY_STRENGTHS) {
            params.put("my_strengths", str);
        } else if (modify == ProfileActivity.MODIFY_EMAIL) {
            params.put("email", str);
        } else if (modify == ProfileActivity.MODIFY_BIRTHDAY) {
            params.put("birthday", str);
        } else if (modify == ProfileActivity.MODIFY_UNIVERSITY) {
            params.put("college", str);
        } else if (modify == ProfileActivity.MODIFY_MAJOR) {
            params.put("major", str);
        } else if (modify == ProfileActivity.MODIFY_INSTITUTION) {
            params.put("institution", str);
        } else if (modify == ProfileActivity.MODIFY_SOFTWARE) {
            params.put("skills", str);
        } else if (modify == ProfileActivity.MODIFY_EXPECTED) {
            params.put("expected_position", str);
        } else if (modify == ProfileActivity.MODIFY_EXPLAIN) {
            params.put("signature", str);
        }

        ProfileApi.setUserInfo(session_id, params, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper response) {
                // The view gets the modify code and the raw string, not the converted value, so
                // for sex it receives the label rather than the letter.
                iProfileView.refreshUserInfo(modify, str);
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void uploadWork(ArrayList<String> pictureIds) {
        // On the camera path the ids are the picture value returned by the forum upload; after
        // success a toast and a reload of the works follow, so the new item appears without
        // another call from the view.
        ProfileApi.setProducts(UserApi.getSessionId(), pictureIds, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
                UiUtil.ToastShort(context, "上传完毕");
                loadUserWork();
            }

            @Override
            public void onFaile() {
                UiUtils.ToastShort(context, "上传失败");
            }
        });
    }

    @Override
    public void deleteWork(ArrayList<String> mPicIds, int position) {
        // A position at or past the end of the list sends no request and gives no feedback.
        if (position < mPicIds.size()) {
            String id = mPicIds.get(position);
            // Deletion uses the stored session id, and the works list is reloaded on success.
            ProfileApi.deleteProduct(session_id, id, new ApiListener<DeleteProductWrapper>() {
                @Override
                public void onSuccess(DeleteProductWrapper deleteProductWrapper) {
                    loadUserWork();
                }

                @Override
                public void onFaile() {

                }
            });
        }
    }

    @Override
    public void uploadAvator(final File file) {
        // A null file only shows the failure toast and makes no request.
        if (file == null) {
            UiUtils.ToastShort(context, "上传失败！");
        } else {
            // The session id travels in the URL itself, while the image is sent as the multipart
            // part named "image".
            String url = Config.BASE_API_URL + "/user/uploadAvatar&session_id="
                    + session_id;
            // The session id is kept out of the log
            Log.e("xxx", Config.BASE_API_URL + "/user/uploadAvatar");
            RequestParams params = new RequestParams();
            try {
                params.put("image", file);
                AsyncHttpClient mClient = new AsyncHttpClient();
                mClient.post(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Log.e("上传头像", "content:" + content);
                        UiUtils.ToastShort(context, "上传失败！"
                                + content);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.e("上传头像", "content:" + content);
                        // Any success callback reloads the user info so the view shows the new
                        // avatar; the response body is only logged.
                        loadUserInfo();
                    }

                });
            } catch (FileNotFoundException e) {
                // params.put throws FileNotFoundException when the file cannot be opened, and then
                // no request is sent.
                UiUtils.ToastShort(context, "上传失败！");
            }
        }
    }

    @Override
    public void uploadCameraWork(File file) {
        try {
            // Same upload pattern as the avatar, but to the forum picture endpoint; all request
            // setup sits inside one try, so a missing file or any other exception while building
            // the request ends in the toast and a log line.
            String url = Config.BASE_API_URL + "/Forum/uploadpicture&session_id="
                    + UserApi.getSessionId();
            RequestParams params = new RequestParams();
            params.put("image", file);
            AsyncHttpClient mClient = new AsyncHttpClient();
            mClient.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    UiUtils.ToastShort(context, "上传失败！"
                            + content);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    // The JSON body is read as UploadImageWrapper and its picture value is wrapped
                    // in a one-item list for uploadWork, which registers it as a work and reloads
                    // the works; a null body stops the chain here.
                    if (content != null) {
                        UploadImageWrapper response = new Gson().fromJson(
                                content, UploadImageWrapper.class);
                        ArrayList<String> str_list = new ArrayList<>();
                        str_list.add(response.getPictures());
                        uploadWork(str_list);
                    }
                }

            });
        } catch (Exception e) {
            UiUtils.ToastShort(context, "上传失败！");
            Log.e("e", e.getMessage());
        }
    }

    @Override
    public void deleteExp(int id) {
        // The experience is deleted by its numeric id alone; this call passes no session id.
        WorkApi.deleteWorkExperience(id, new ApiListener<DeleteExperienceWrapper>() {
            @Override
            public void onSuccess(DeleteExperienceWrapper deleteExperienceWrapper) {
                // A transport success alone is not enough: experiences reload only when the
                // response flags success.
                if(deleteExperienceWrapper.isSuccess()){
                    loadUserExp();
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }
}
