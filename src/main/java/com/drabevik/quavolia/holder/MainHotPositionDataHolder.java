/*
 * Builds a home-page row that shows a horizontal strip of hot job cards and a refresh control that
 * swaps in another batch from the server. onCreateView inflates the row, gives the strip a one-row
 * horizontal StaggeredGridLayoutManager and a GameAdapter over the given job list, and stores the
 * last job's id as the refresh control's tag. Clicking refresh starts a spin animation whose start
 * callback calls action. action posts that id as last_id, writes the reply into the adapter's list
 * and saves the new last id for the next round. Tapping a card opens the job detail screen.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.find.recruit.JobDetailsFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.HotPositionWrapper;
import com.drabevik.quavolia.manager.entity.RecruitJobItem;
import com.drabevik.quavolia.utils.Tools;

import java.util.HashMap;
import java.util.List;

public class MainHotPositionDataHolder extends DataHolder {

	/**
	 * Set by each onCreateView and read in action's success callback to scroll back to the start,
	 * so it refers to the strip from the most recent onCreateView call.
	 */
	private RecyclerView recyclerView;
	
	public MainHotPositionDataHolder(Object data, int type) {
		super(data, type);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		// data must be a non-empty List of RecruitJobItem: the cast is unchecked and the tag below
		// reads the last element.
		final List<RecruitJobItem> hotJobs = (List<RecruitJobItem>)data;
		
		View view = LayoutInflater.from(context).inflate(R.layout.layout_main_hot_position_item, null);
		recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
		
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		
		final GameAdapter adapter = new GameAdapter(context, hotJobs);
		recyclerView.setAdapter(adapter);
		
		final View llRefresh = view.findViewById(R.id.llRefresh);
		// The tag carries the id of the last job shown; action sends it as last_id so the server
		// can return the batch after it, and a successful refresh replaces it.
		llRefresh.setTag(hotJobs.get(hotJobs.size() - 1).id);
		final ImageView ivRefresh = (ImageView)view.findViewById(R.id.ivRefresh);
		llRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-null animation on the icon means a refresh is spinning; a second click
				// then cancels the spin instead of starting another request.
				Animation operatingAnim = ivRefresh.getAnimation();
				if (operatingAnim == null) {  
					operatingAnim = AnimationUtils.loadAnimation(context, R.anim.main_refresh_anim);  
					operatingAnim.setInterpolator(new LinearInterpolator());  
					ivRefresh.startAnimation(operatingAnim);
					operatingAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							// The request is fired from the start callback and the control stays
							// disabled until the reply arrives, so repeated taps during the
							// request don't post again.
							llRefresh.setEnabled(false);
							action(llRefresh, adapter, ivRefresh);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							
						}
					});
	            } else {  
	            	operatingAnim.cancel();  
	            	ivRefresh.clearAnimation();  
	            }
			}
		});
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		
	}
	
	/**
	 * Posts the current tag as last_id and applies the reply to the adapter; both callbacks stop
	 * the spin, and every path except an empty reply re-enables the control.
	 */
	private void action(final View llRefresh, final GameAdapter adapter, final ImageView ivRefresh) {
		String id = (String)llRefresh.getTag();
		
		String url = Config.MAIN_CHANGE_HOT_JOB;
		HashMap<String, String> params = new HashMap<>();
		params.put("last_id", id);
		ApiUtils.doPost(url, params, HotPositionWrapper.class, new ApiListener<HotPositionWrapper>() {

			@Override
			public void onSuccess(HotPositionWrapper entityWrapper) {
				llRefresh.setEnabled(true);
				ivRefresh.clearAnimation();
				if (entityWrapper.data != null && !entityWrapper.data.isEmpty()) {
					int size = adapter.recruitJobs.size();
					// With an equal count the items are replaced one by one and each position gets
					// notifyItemChanged, e.g. 6 shown and 6 returned gives 6 change notifications;
					// any other count, say 6 shown and 4 returned, clears the list and refreshes
					// it all. The adapter list is the same object passed to onCreateView, so this
					// also changes that data.
					if (size == entityWrapper.data.size()) {
						for (int i = 0 ; i < size ;++i) {
							adapter.recruitJobs.set(i, entityWrapper.data.get(i));
							adapter.notifyItemChanged(i);
						}
					} else {
						adapter.recruitJobs.clear();
						adapter.recruitJobs.addAll(entityWrapper.data);
						adapter.notifyDataSetChanged();
					}
					// Returns the strip to its first card so the new batch is seen from the start.
					recyclerView.getLayoutManager().scrollToPosition(0);
					llRefresh.setTag(entityWrapper.data.get(entityWrapper.data.size() - 1).id);
				} else {
					// An empty or missing list ends refreshing for this row: the icon is hidden, a
					// fixed text is shown and the control is left disabled.
					TextView tvRefresh = (TextView)llRefresh.findViewById(R.id.tvRefresh);
					ivRefresh.setVisibility(View.GONE);
					tvRefresh.setText("无推荐");
					llRefresh.setEnabled(false);
				}
			}

			@Override
			public void onFaile() {
				ivRefresh.clearAnimation();
				llRefresh.setEnabled(true);
			}
		});
	}
	
	
	/**
	 * Binds each RecruitJobItem to a card; it holds the list it was given, not a copy, and action
	 * edits that list in place.
	 */
	class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {

		private List<RecruitJobItem> recruitJobs;
		private Context context;

		public GameAdapter(Context context, List<RecruitJobItem> recruitJobs) {
			this.context = context;
			this.recruitJobs = recruitJobs;
		}

		@Override
		public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(context).inflate(R.layout.layout_main_hot_position_child_item, null);
			return new GameViewHolder(view);
		}

		@Override
		public void onBindViewHolder(GameViewHolder holder, int position) {
			final RecruitJobItem hotJob = recruitJobs.get(position);
			
			// Empty fields are set to empty text rather than skipped, so a reused card never keeps
			// text from the item it showed before.
			if (!TextUtils.isEmpty(hotJob.job)) {
				holder.tvName.setText(hotJob.job);
			} else {
				holder.tvName.setText("");
			}
			Resources res = context.getResources();
			// A random colour placeholder is set before Fresco loads the company picture;
			// companyInfo must be non-null here.
			Tools.setDefaultLoadImage(res, holder.ivIcon, res.getDrawable(Tools.getRandomColor()));
			FrescoUtil.showImg(holder.ivIcon, hotJob.companyInfo.picture);
			if (!TextUtils.isEmpty(hotJob.companyInfo.name)) {
				holder.tvCompany.setText(hotJob.companyInfo.name);
			} else {
				holder.tvCompany.setText("");
			}
			if (!TextUtils.isEmpty(hotJob.salary)) {
				holder.tvSalary.setText(hotJob.salary);
			} else {
				holder.tvSalary.setText("");
			}
			
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens GenericActivity with an Action naming JobDetailsFragment by simple
					// class name and carrying the job id; the title extra is the job name.
					Intent intent = new Intent(GameAdapter.this.context, GenericActivity.class);
					Action action = new Action();
					action.type = JobDetailsFragment.class.getSimpleName();
					action.put("id", hotJob.id);
					intent.putExtra("android.intent.extra.TITLE_NAME", hotJob.job);
					intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
					intent.putExtra("android.intent.extra.ACTION", action);
					GameAdapter.this.context.startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			return recruitJobs.size();
		}

		class GameViewHolder extends RecyclerView.ViewHolder {
			public SimpleDraweeView ivIcon;
			public TextView tvName;
			public TextView tvCompany;
			public TextView tvSalary;

			public GameViewHolder(View itemView) {
				super(itemView);
				ivIcon = (SimpleDraweeView)itemView.findViewById(R.id.ivIcon);
				tvName = (TextView)itemView.findViewById(R.id.tvName);
				tvCompany = (TextView)itemView.findViewById(R.id.tvCompany);
				tvSalary = (TextView)itemView.findViewById(R.id.tvSalary);
				// Each card is a fixed fraction of the screen width, e.g. 1080 px / 3.2 = 337.5,
				// cast to 337, so a little over three cards fit across, and it fills the strip's
				// height.
				int w = (int)(Tools.getScreenWidth(GameAdapter.this.context) / 3.2);
				itemView.setLayoutParams(new RecyclerView.LayoutParams(w, RecyclerView.LayoutParams.MATCH_PARENT));
			}
		}
	}
}
