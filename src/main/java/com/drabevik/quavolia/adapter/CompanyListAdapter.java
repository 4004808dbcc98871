/*
 * Binds a list of Company records to rows of view_company_list and runs the per-row send flow.
 * getView fills in name, city, slogan and picture, then shows either the send button or the
 * already-sent icon, based on the company's delivery flag. A click on send opens the login screen
 * when no user is logged in. Otherwise profileComplete asks the server whether the member's
 * profile is complete, and a dialog follows. Confirming that dialog calls deliveryResume, whose
 * reply settles the row's flag and icons.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.quavolia.hilistview.HiAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.menu.LoginActivity;
import com.drabevik.quavolia.activity.user.ProfileActivity;
import com.quavolia.model.api.CompanyApi;
import com.drabevik.quavolia.network.entity.Company;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ProfileComplete;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.widgets.CircleImageView;

import java.util.List;

public class CompanyListAdapter extends HiAdapter {
	private List<Company> companyList;
	private Context context;
	/**
	 * Holds the flag of whichever row getView bound last; it is overwritten on every call and read
	 * only within that call.
	 */
	private boolean delivery;  //有没有投递过
	
	/**
	 * Shared by every displayImage call: images are cached in memory and on disk and scaled to
	 * fill the view's exact size.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	public CompanyListAdapter(List<Company> list, Context context) {
		super();
		this.companyList = list;
		this.context = context;
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return companyList.size();
	}

	@Override
	public Object getItem(int position) {
		return companyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated once and then reused; the holder stored as the tag saves repeated
		// findViewById lookups on recycled views.
		if(convertView == null){
			convertView = LayoutInflater.from(this.context).inflate(R.layout.view_company_list, null, false);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (CircleImageView)convertView.findViewById(R.id.company_list_image);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.company_list_name);
			viewHolder.addressTextView = (TextView) convertView.findViewById(R.id.company_list_address);
			viewHolder.signerTextView = (TextView) convertView.findViewById(R.id.company_list_signer);
			viewHolder.sendImageView = (ImageView) convertView.findViewById(R.id.company_list_send);
			viewHolder.sendsImageView = (ImageView) convertView.findViewById(R.id.company_list_sends);
			convertView.setTag(viewHolder); 
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Company company = companyList.get(position);
		// A new listener is made on every bind, so a recycled row's button points at the company
		// now shown in it, not the one it showed before.
		MyClickListener listener = new MyClickListener(viewHolder,position);
	
		viewHolder.nameTextView.setText(company.getName());
		viewHolder.addressTextView.setText(company.getCity());
		viewHolder.signerTextView.setText(company.getSlogan());
		imageLoader.displayImage(company.getPicture(), viewHolder.mImageView, options);
		delivery = company.is_delivery();
		
		// The two icons exclude each other. A delivered company shows sendsImageView and hides and
		// disables the send button; otherwise the reverse happens, which also resets a recycled
		// row that last showed a delivered company.
		if(delivery){
			viewHolder.sendsImageView.setVisibility(View.VISIBLE);
			viewHolder.sendImageView.setVisibility(View.GONE);
			viewHolder.sendImageView.setEnabled(false);
		}else{
			viewHolder.sendsImageView.setVisibility(View.GONE);
			viewHolder.sendImageView.setVisibility(View.VISIBLE);
			viewHolder.sendImageView.setEnabled(true);
		}
	
		viewHolder.sendImageView.setOnClickListener(listener);
		return convertView;
	}
	
	//点击投递
	private class MyClickListener implements View.OnClickListener {
		/**
		 * Captured at construction: the company is looked up once from companyList at position, so
		 * this listener keeps sending for that company even if the list later changes.
		 */
		private ViewHolder viewHolder;
		private Company company;
		private int position;
		public MyClickListener(ViewHolder viewHolder,int position){
			this.viewHolder  = viewHolder;
			this.position = position;
			this.company = companyList.get(position);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.company_list_send:
				// Login is checked at click time, not bind time, through the shared DataManager.
				if(DataManager.getInstance().isLoggedIn()){
					viewHolder.sendImageView.setEnabled(false);
					profileComplete();
				}else{
					Intent intent = new Intent(context,LoginActivity.class);
					context.startActivity(intent);
				}
				// The button is disabled only on the logged-in path, while the profile check runs.
				break;
			default:
				break;
			}
		}
		
		private void  profileComplete(){
			// Sends the logged-in member's uid; the result decides which of two dialogs appears.
			CompanyApi.profileComplete(DataManager.getInstance().getMemberEntity().getUid(),
					new ApiListener<ProfileComplete>() {

						@Override
						public void onSuccess(ProfileComplete result) {
							if(result.isSuccess()){
								if(result.isComplete()){
									// Profile complete: the dialog's cancel button re-enables
									// send. Any other button sends the resume and marks the row
									// delivered at once, before the server has replied.
									UiUtil.DialogProfil(context, "投递简历？", result.getMessage(), "投递", 
											new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
								    				 if(v.getId() == R.id.cancel){
								    					 viewHolder.sendImageView.setEnabled(true);  //取消
										    		   }else {   
										    			   	deliveryResume();
										    	        	// Set ahead of the reply so the row shows as sent;
										    	        	// deliveryResume's callbacks restore the flag and
										    	        	// icons if the send does not succeed.
										    	        	company.setIs_delivery(true);
										    	        	viewHolder.sendsImageView.setVisibility(View.VISIBLE);
										    	        	viewHolder.sendImageView.setVisibility(View.GONE);
										    		   }
												}
									});
								}else{
									// Profile incomplete: send is re-enabled on either button, and
									// the non-cancel button opens ProfileActivity.
									UiUtil.DialogProfil(context, "请完善简历", result.getMessage(), "去完善", 
											new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													viewHolder.sendImageView.setEnabled(true);
													if(v.getId() == R.id.cancel){
														viewHolder.sendImageView.setEnabled(true);  //取消
							    					 }else {   
							    						 Intent intent = new Intent(context,ProfileActivity.class);
							    						 context.startActivity(intent);
							    					}
												}
									});
								}
							}
							// Runs right after a dialog is shown, whatever the result. On onFaile
							// the button is enabled again and a toast is shown.
							viewHolder.sendImageView.setEnabled(true);
						}
						@Override
						public void onFaile() {
							viewHolder.sendImageView.setEnabled(true);
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
					}
			});
		}
		private void deliveryResume(){
			// Sends the company id and the member's session id; the third argument is passed as
			// null.
			CompanyApi.deliveryResume(company.getId(), DataManager.getInstance().getMemberEntity().
					getSession_id(), null, new ApiListener<EntityWrapper>() {

						@Override
						public void onSuccess(EntityWrapper result) {
							// On success the delivered state is confirmed; on a server-reported
							// failure the flag is cleared and the send button comes back enabled.
							if(result.isSuccess()){
								company.setIs_delivery(true);
					        	viewHolder.sendsImageView.setVisibility(View.VISIBLE);
					        	viewHolder.sendImageView.setVisibility(View.GONE);
							}else{
								company.setIs_delivery(false);
					        	viewHolder.sendsImageView.setVisibility(View.GONE);
					        	viewHolder.sendImageView.setVisibility(View.VISIBLE);
								viewHolder.sendImageView.setEnabled(true);
							}
						}

						@Override
						public void onFaile() {
							// A network failure reverts the row the same way as a rejected send,
							// and also shows a toast.
							company.setIs_delivery(false);
				        	viewHolder.sendsImageView.setVisibility(View.GONE);
				        	viewHolder.sendImageView.setVisibility(View.VISIBLE);
				        	viewHolder.sendImageView.setEnabled(true);
						    Toast.makeText(context, "投递失败", Toast.LENGTH_SHORT).show();
						}
				    });
		}
	}
	

	/**
	 * The views of one row, found once at inflation and kept as the row's tag.
	 */
	private class ViewHolder {
		CircleImageView mImageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView signerTextView;
		ImageView sendImageView;
		ImageView sendsImageView;//已投递过的
	}
}
