/*
 * Keeps a watch history as one JSON list in preferences under the key "watchHistoy", read and
 * written with Gson. saveHistory moves each saved entry to the front, so the list runs newest
 * first, and the two query methods filter that order by course.
 */
package com.quavolia.model.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolia.model.entity.WatchHistory;
import com.quavolia.model.utils.PrefUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WatchHistoryApi {
	
	/**获取观看过的课程*/
	public static List<WatchHistory> getCourseHistory(){
		List<WatchHistory> courseHistorys = new ArrayList<WatchHistory>();
		List<WatchHistory> histories = getHistory();
		if(histories!=null){
			// Keeps the first entry seen per courseId; since the newest entries sit at index 0,
			// each course is represented by its most recently saved entry. E.g. [course 3 video 9,
			// course 5, course 3 video 2] yields [course 3 video 9, course 5].
			for(WatchHistory history : histories){
				boolean isContains = false;
				for(WatchHistory courseHistory : courseHistorys){
					if(history.getCourseId()==courseHistory.getCourseId()){
						isContains = true;
						break;
					}
				}
				if(!isContains){
					courseHistorys.add(history);
				}
			}
		}
		return courseHistorys;
	}
	/**获取课程中观看过的视频*/
	public static List<WatchHistory> getVideoHistory(int courseId){
		List<WatchHistory> videoHistorys = new ArrayList<WatchHistory>();
		List<WatchHistory> histories = getHistory();
		if(histories!=null){
			for(WatchHistory history : histories){
				if(courseId==history.getCourseId()){
					videoHistorys.add(history);
				}
			}
		}
		return videoHistorys;
	}

	public static List<WatchHistory> getHistory() {
		String json = PrefUtil.getString("watchHistoy");
		List<WatchHistory> histories = null;
		// A missing or empty stored value yields null, not an empty list, which is why the callers
		// above check for null.
		if (!TextUtils.isEmpty(json)) {
			Type type = new TypeToken<List<WatchHistory>>() {
			}.getType();
			histories = new Gson().fromJson(json, type);
		}
		return histories;
	}

	public static void saveHistory(WatchHistory watchHistory) {
		List<WatchHistory> watchHistories = getHistory();
		if (watchHistories == null)
			watchHistories = new ArrayList<>();
		// Removing an equal entry, as decided by WatchHistory's equals, before inserting at index
		// 0 keeps one copy and makes a rewatched item the newest.
		if (watchHistories.contains(watchHistory))
			watchHistories.remove(watchHistory);
		watchHistories.add(0, watchHistory);
		PrefUtil.setString("watchHistoy", new Gson().toJson(watchHistories));
	}

	public static void clearHistory() {
		PrefUtil.remove("watchHistoy");
	}
}
