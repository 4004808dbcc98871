/*
 * Posts a status-bar notification for a conversation's latest message once the sender's or group's
 * profile has been fetched asynchronously for the title. Notifications are keyed by the
 * conversation's numeric id, so a newer message replaces that conversation's earlier one, and
 * closeNoti cancels it by the same id. The shared manager is set lazily on the first successful
 * post, so closeNoti and closeAll do nothing until one notification has been shown.
 */
package com.drabevik.quavolia.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavolia.db.Convers;
import com.quavolia.db.SnsUser;
import com.quavolia.model.api.LeanUserApi;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.sns.utils.SnsActivitty;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.SystemMsgActivity;

public class NotiUtils {
	public static NotificationManager manager;
	public static void sendNoti(final Context context, final Convers convers){
		String targetId = convers.getOtherClientId();

		//群id不为空或0时，使用群id
		Integer groupId = convers.getGroupId();
		ApiListener<SnsUser> listener = new ApiListener<SnsUser>() {
			@Override
			public void onSuccess(SnsUser user) {
				Intent intent;
				// System conversations open the system message screen; others open the chat screen
				// with conversId passed as an extra.
				if(convers.getIsSystem()){
					intent = new Intent(context,SystemMsgActivity.class);
				}else{
					intent = new Intent(context, SnsActivitty.class);
					intent.putExtra("conversId", convers.getConversationId());
					Log.e("sns","conversId2:"+convers.getConversationId());
				}
				
				// Using the current time as the request code gives each PendingIntent its own
				// slot, and FLAG_CANCEL_CURRENT replaces any earlier intent that shares that code.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
				Notification noti = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_noty)
				.setTicker(convers.getLastMsg())
				.setContentTitle(user.getNickname())
				.setContentText(convers.getLastMsg())
				.setContentIntent(pendingIntent)
				.getNotification();
				
				
				// Auto-cancel removes the notification once the user taps it.
				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				if(manager == null)
					manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.notify(convers.getId().intValue(), noti);
			}
			
			// A failed lookup posts nothing.
			@Override
			public void onFaile() {
				
			}
		};
		// A group id of 0 counts as no group; otherwise the group (its name and avatar) is looked
		// up instead of the other client.
		if(groupId!=null && groupId!=0){
			LeanUserApi.getLeanUserByGroup(groupId, listener);
		}else{
			LeanUserApi.getLeanUser(targetId, listener);
		}
	}
	public static void closeNoti(Long id){
		if(manager != null)
			manager.cancel(id.intValue());
	}
	public static void closeAll(){
		if(manager != null)
			manager.cancelAll();
	}
}
