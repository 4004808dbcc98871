/*
 * Shows the message menu and opens a screen for the row that is tapped. Three rows open
 * MsgDeatilActivity with a "tag" extra set to "reply_post", "ask_you" or "support_post", and that
 * value alone tells the same activity which messages to show. The fourth row opens
 * PushMessgaeActivity with no extra.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.menu.MsgDeatilActivity;
import com.drabevik.quavolia.activity.user.PushMessgaeActivity;

public class MessageCenterFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_msg, null);
		View ll_reply_num=view.findViewById(R.id.ll_reply_num);
		View ll_msg_at=view.findViewById(R.id.ll_msg_at);
		View ll_msg_good=view.findViewById(R.id.ll_msg_good);
		View ll_msg_system=view.findViewById(R.id.ll_msg_system);
		// The label of the mentions row is set in code rather than taken from the layout.
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_at_name);
		tv_msg.setText("@我");
		ll_reply_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), MsgDeatilActivity.class);
				intent.putExtra("tag", "reply_post");
				startActivity(intent);
			}
		});
		ll_msg_at.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), MsgDeatilActivity.class);
				intent.putExtra("tag", "ask_you");
				startActivity(intent);
			}
		});
		ll_msg_good.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), MsgDeatilActivity.class);
				intent.putExtra("tag", "support_post");
				startActivity(intent);
			}
		});
		// This row opens a different activity and passes no tag.
		ll_msg_system.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), PushMessgaeActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}
}
