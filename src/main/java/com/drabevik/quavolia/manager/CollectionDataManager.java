/*
 * Reports usage events as hand-built JSON records. Each add method writes one flat object with a
 * type field and device_type "1", then sends it at once through uploadCollectionData. That method
 * wraps the record as {"data":[record]} and posts it on an AsyncWeakTask to
 * Config.COLLECTION_DATA_URL, so the caller never waits on the network. getData instead joins
 * records already stored in DataBaseManager under the same four type names into one JSON array.
 */
package com.drabevik.quavolia.manager;

import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.model.utils.Config;
import com.drabevik.quavolia.QuavoliaApplication;
import com.quavolia.model.utils.ImeilUtil;
import com.drabevik.quavolia.utils.Tools;

import java.util.List;

/**
 * 用户行为统计管理类
 * 
 */
public final class CollectionDataManager {
	private static final int UPLOAD_TIME = 30000;

	/**
	 * 添加打开设备总数
	 */
	public static void addDevice() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"type\":");
		sb.append("\"device\"");
		sb.append(",");
		sb.append("\"device_code\":");
		// Device id and version name are looked up through QuavoliaApplication.context on every
		// call; they are not cached.
		sb.append("\"" + ImeilUtil.getIMEI(QuavoliaApplication.context) + "\"");
		sb.append(",");
		sb.append("\"app_version\":");
		sb.append("\"" + Tools.getVersionName(QuavoliaApplication.context) + "\"");
		sb.append(",");
		sb.append("\"device_type\":");
		sb.append("\"1\"");
		sb.append("}");
		uploadCollectionData(sb.toString());
	}
	
	/**
	 * 添加推广渠道ID
	 */
	public static void addChannel(String channel) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"type\":");
		sb.append("\"channel\"");
		sb.append(",");
		sb.append("\"device_code\":");
		sb.append("\"" + ImeilUtil.getIMEI(QuavoliaApplication.context) + "\"");
		sb.append(",");
		sb.append("\"app_version\":");
		sb.append("\"" + Tools.getVersionName(QuavoliaApplication.context) + "\"");
		sb.append(",");
		sb.append("\"device_type\":");
		sb.append("\"1\"");
		sb.append(",");
		sb.append("\"channel\":");
		// The channel string is placed between quotes as given; a null channel becomes the text
		// "null" through string concatenation.
		sb.append("\"" + channel + "\"");
		sb.append("}");
		uploadCollectionData(sb.toString());
	}
	
	/**
	 * 添加信息流曝光
	 */
	public static void addInfoFlow() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"type\":");
		sb.append("\"info_flow\"");
		sb.append(",");
		sb.append("\"device_type\":");
		sb.append("\"1\"");
		sb.append("}");
		uploadCollectionData(sb.toString());
	}
	
	/**
	 * 领取优惠券
	 */
	public static void addCouponObtain() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"type\":");
		sb.append("\"coupon_obtain\"");
		sb.append(",");
		sb.append("\"device_type\":");
		sb.append("\"1\"");
		sb.append("}");
		uploadCollectionData(sb.toString());
	}
	
	/**
	 * Concatenates stored records in the fixed type order device, channel, info_flow,
	 * coupon_obtain, each followed by a comma. For example, a stored device {a} and channel {b}
	 * yield "[{a},{b}]", and no stored rows yield "[]".
	 */
	private static String getData() {
		StringBuilder sbCollection = new StringBuilder();
		sbCollection.append("[");
		List<String> devices = DataBaseManager.getCollectionData("device");
		if(devices != null && !devices.isEmpty()){
			for (String item : devices) {
				sbCollection.append(item);
				sbCollection.append(",");
			}
		}
		
		List<String> channels = DataBaseManager.getCollectionData("channel");
		if(channels != null && !channels.isEmpty()){
			for (String item : channels) {
				sbCollection.append(item);
				sbCollection.append(",");
			}
		}
		
		List<String> infoFlows = DataBaseManager.getCollectionData("info_flow");
		if(infoFlows != null && !infoFlows.isEmpty()){
			for (String item : infoFlows) {
				sbCollection.append(item);
				sbCollection.append(",");
			}
		}
		
		List<String> couponObtains = DataBaseManager.getCollectionData("coupon_obtain");
		if(couponObtains != null && !couponObtains.isEmpty()){
			for (String item : couponObtains) {
				sbCollection.append(item);
				sbCollection.append(",");
			}
		}
		
		// Removes a comma only when it is the last character. With no records, lastIndexOf returns
		// -1 and nothing is removed.
		int lastCharPos = sbCollection.lastIndexOf(",");
		if (lastCharPos != -1 && lastCharPos == sbCollection.length() - 1) {
			sbCollection.delete(lastCharPos, sbCollection.length());
		}
		
		sbCollection.append("]");
		return sbCollection.toString();
	}

	/**
	 * Whatever data holds is placed inside the array unchanged, so a caller may pass one record or
	 * several comma-joined ones; addInfoFlow's record becomes
	 * {"data":[{"type":"info_flow","device_type":"1"}]}.
	 */
	public static void uploadCollectionData(String data) {
		StringBuffer param = new StringBuffer();
		param.append("{");
		param.append("\"data\":");
		param.append("[");
		param.append(data);
		param.append("]");
		param.append("}");
		new AsyncWeakTask<String, Object, Boolean>() {

			@Override
			protected Boolean doInBackgroundImpl(String... params)
					throws Exception {
				// Runs off the main thread; HttpRequest posts the body with 10 second timeouts and
				// sends it again after refreshing a rejected token.
				return HttpRequest.sendPostRequestForPhthon(
						Config.COLLECTION_DATA_URL, params[0]);
			}

			@Override
			protected void onPostExecute(Object[] objs, Boolean result) {
				// The Boolean result is not acted on, so a failed upload is neither retried here
				// nor stored.
				super.onPostExecute(objs, result);
			}
		}.execute(param.toString());
	}
}
