/*
 * Fetches splash screen data for a given screen size and separately caches a wrapper in
 * preferences as JSON under the key splashScreen. A fetched result is returned by
 * getSplashScreen() only after a caller has passed it to SaveSplashScreen.
 */
package com.quavolia.model.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolia.model.entity.SplashScreenWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.PrefUtil;

import java.lang.reflect.Type;

public class SplashScreenApi {

    public static void getSplashScreen(int width,int height,ApiListener<SplashScreenWrapper> listener){
        // The size goes into the path, so 1080 by 1920 gives GET_SPLASSCREEN +
        // "/width/1080/height/1920".
        ApiUtils.doPost(Config.GET_SPLASSCREEN+"/width/"+width+"/height/"+height, SplashScreenWrapper.class, listener);
    }

    public static SplashScreenWrapper getSplashScreen(){
        String cache_SplashSCreen= PrefUtil.getString("splashScreen");
        SplashScreenWrapper wrapper;
        // Returns null when nothing has been cached yet.
        if(TextUtils.isEmpty(cache_SplashSCreen)){
            wrapper=null;
        }else{
            Type type=new TypeToken<SplashScreenWrapper>(){}.getType();
            wrapper=new Gson().fromJson(cache_SplashSCreen, type);
        }
        return wrapper;
    }

    public static void SaveSplashScreen(SplashScreenWrapper screen){
        if(screen==null){
            // A null screen is stored as an empty wrapper, so later reads return a non-null empty
            // object rather than null.
            screen=new SplashScreenWrapper();
        }
        String cache=new Gson().toJson(screen);
        PrefUtil.setString("splashScreen", cache);
    }
}
