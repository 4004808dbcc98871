/*
 * Builds a home-list entrance row from a MainHome object and links four image buttons to other
 * screens. The information icon's drawable reflects has_new_info, and each tap builds and starts
 * an Intent. The encyclopedia, activity and toolbox entries send an Action whose type is set to a
 * fragment class's simple name, and the last two open GenericActivity. All listeners are set once
 * in onCreateView and onUpdateView does nothing, so the row keeps the data it had when created.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.EncyclopediaDetailActivity;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.InformationFlowActivity;
import com.drabevik.quavolia.fragment.EncyclopediaDetailFragment;
import com.drabevik.quavolia.fragment.FindContentFragment;
import com.drabevik.quavolia.fragment.find.AllActivitiesFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.MainHome;

public class MainFiveEntranceDataHolder extends DataHolder {
    
    public MainFiveEntranceDataHolder(Object data, int type) {
        super(data, type);
    }
    
    @Override
    public View onCreateView(final Context context, int position, Object data) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_main_five_entrance_item, null);
        final ImageView ivInformation = (ImageView) view.findViewById(R.id.ivInformation);
        View ivEncyclopedias = view.findViewById(R.id.ivEncyclopedias);
        View ivActivity = view.findViewById(R.id.ivActivity);
        View ivBox = view.findViewById(R.id.ivBox);
        final MainHome mainHome = (MainHome) data;
        // Only the exact string "1" shows the red variant; null or any other value shows the plain
        // icon.
        if ("1".equals(mainHome.has_new_info)) {
        	 ivInformation.setImageResource(R.drawable.home_information_icon_red);
        } else {
        	 ivInformation.setImageResource(R.drawable.home_information_icon);
        }
       
        ivInformation.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(context,InformationFlowActivity.class);
            	context.startActivity(intent);
            }
        });
        
      
        ivEncyclopedias.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// A tap does nothing while encyclopedias is null or empty. Otherwise the list goes
            	// into the Action under "encyclopediaFirstCategory".
            	if (mainHome.encyclopedias != null && !mainHome.encyclopedias.isEmpty()) {
            		Action action = new Action();
            		action.put("encyclopediaFirstCategory", mainHome.encyclopedias);
            		 action.type = EncyclopediaDetailFragment.class.getSimpleName();
            		 Intent intent = new Intent(context, EncyclopediaDetailActivity.class);
            		 // The extra keys are plain strings, so the receiving screen has to read these
            		 // same keys.
            		 intent.putExtra("android.intent.extra.ACTION", action);
            		 context.startActivity(intent);
            	}
            }
        });
        
        ivActivity.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	Action action = new Action();
            	// The activity entry sends only the fragment type in its Action, together with a
            	// title and the default-style flag.
            	action.type = AllActivitiesFragment.class.getSimpleName();
            	Intent intent = new Intent(context, GenericActivity.class);
            	intent.putExtra("android.intent.extra.TITLE_NAME", "全部活动");
        	    intent.putExtra("android.intent.extra.ACTION", action);
        	    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
        	    context.startActivity(intent);
            }
        });
        
        ivBox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	Action action = new Action();
                // The toolbox entry puts a fixed city value under "city" next to the fragment
                // type, and sends a title and the default-style flag.
                action.put("city", "武汉");
                action.type = FindContentFragment.class.getSimpleName();
            	Intent intent = new Intent(context, GenericActivity.class);
            	intent.putExtra("android.intent.extra.ACTION", action);
            	intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
            	intent.putExtra("android.intent.extra.TITLE_NAME", "百宝箱");
        	    context.startActivity(intent);
            }
        });
        return view;
    }
    
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        
    }
    
}
