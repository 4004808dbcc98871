/*
 * Shows a company's detail page as one list: a header, a classify row for switching between hot
 * jobs and hot topics, and a company info section on first load. doBackgroundLoad fetches page "1"
 * for the id carried in the fragment's Action. onCreateViewCompletely builds the first rows from
 * that result. Later pages come through the adapter's loader, which passes the type last chosen in
 * the classify row. Each later page's jobs or topics are appended to running lists that are
 * attached to the returned CompanyDetail. The classify listener works out the adapter's page from
 * the size of the chosen list, in steps of ten. A question button opens the topic editor for
 * logged-in users, and an empty result shows a tap-to-refresh page.
 */
package com.drabevik.quavolia.fragment.find.recruit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.Img;
import com.quavolia.model.entity.Sound;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.PostTopicActivity;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.community.CommunityDividerDataHolder;
import com.drabevik.quavolia.holder.community.TopicBottomDataHolder;
import com.drabevik.quavolia.holder.community.TopicEightPictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicFivePictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicFourPictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicInfoDataHolder;
import com.drabevik.quavolia.holder.community.TopicNinePictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicOnePictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicSevenPictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicSixPictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicSoundDataHolder;
import com.drabevik.quavolia.holder.community.TopicThreePictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicTwoPictureDataHolder;
import com.drabevik.quavolia.holder.find.CompanyDetailClassifyDataHolder;
import com.drabevik.quavolia.holder.find.CompanyDetailDataHolder;
import com.drabevik.quavolia.holder.find.CompanyHotJobDataHolder;
import com.drabevik.quavolia.holder.find.CompanyInfoDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.CompanyDetail;
import com.drabevik.quavolia.manager.entity.CompanyInfo;
import com.drabevik.quavolia.manager.entity.RecruitJobItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyDetailFragment extends BaseLoadFragment {

	private GenericAutoRefreshAdapter mAdapter;
	/**
	 * Holds every hot topic received so far. Each CompanyDetail is given this same list object, so
	 * it also sees topics appended later.
	 */
	ArrayList<ForumItem> allHotTopic = new ArrayList<>();
	ArrayList<RecruitJobItem> allHotJob = new ArrayList<>();
	private LMListView lv;
	/**
	 * Set by the classify listener and sent with each later page request; it stays null until a
	 * choice is made.
	 */
	private String companyType;
	private TextView tvQuestion;

	@Override
	protected View onCreateViewCompletely(Serializable cacheResult, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View customContainer = inflater.inflate(R.layout.fragment_company_detail, null);
		tvQuestion = (TextView) customContainer.findViewById(R.id.tvQuestion);

		// The fragment's serializable argument must be an Action carrying "id"; that id is used
		// for both the question button and paging.
		Action action = (Action) this.getSerializable();
		final String id = action.getString("id");
		CompanyDetail companyDetail = (CompanyDetail) cacheResult;

		final CompanyInfo companyInfo = companyDetail.companyInfo;
		ArrayList<ForumItem> hotTopic = companyDetail.hotTopic;
		ArrayList<RecruitJobItem> hotJob = companyDetail.hotJob;
		// The running lists are seeded with the first response, so that later pages append after
		// it.
		if (hotTopic != null && !hotTopic.isEmpty()) {
			allHotTopic.addAll(hotTopic);
			companyDetail.allHotTopic = allHotTopic;
		}
		if (hotJob != null && !hotJob.isEmpty()) {
			allHotJob.addAll(hotJob);
			companyDetail.allHotJob = allHotJob;
		}

		lv = (LMListView) customContainer.findViewById(R.id.lv);
		tvQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens when isLogin returns false.
				if (AccountApi.isLogin(true)) {
					Action action = new Action();
					action.type = "PostTopic";
					action.put("_FROM", "CompanyDetail");
					action.put("topic_title", companyInfo.name);
					action.put("topic_id", id);
					Intent intent = new Intent(CompanyDetailFragment.this.getActivity(), PostTopicActivity.class);
					// The title "提问" means "Ask a question". The Action attached below passes the
					// company name and id as the topic title and topic id.
					intent.putExtra("android.intent.extra.TITLE_NAME", "提问");
					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			}
		});
		mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

			@Override
			public Object onLoad(int page, int type) throws Exception {
				// The page number is sent as a string, together with whichever type the classify
				// row last chose.
				return NetManager.getCompanyDetail(id, String.valueOf(page), companyType);
			}
		}, 18) {
			@Override
			protected void onSuccess(final int type, final int result) {
				// A value under 10 ends paging and removes the footer: 7 stops paging, while 10
				// keeps the footer for another load.
				if (result < 10) {
					mAdapter.setNoMore(true);
					lv.removeLMFootView();
				} else {
					mAdapter.setNoMore(false);
					lv.showFootView();
				}
			}

			@Override
			protected void onFailure(int type) {
				// Only type 1 shows the retry footer; failures of any other type leave the list
				// unchanged.
				if (type == 1) {
					lv.showFootViewRetryLoad(this);
				}
			}

			@Override
			protected Object[] onHandleHolder(int type, int page, Object obj) {
				CompanyDetail result = (CompanyDetail) obj;
				ArrayList<ForumItem> hotTopic = result.hotTopic;
				ArrayList<RecruitJobItem> hotJob = result.hotJob;
				// A null is returned only when the page has neither jobs nor topics.
				if ((hotTopic == null || hotTopic.isEmpty()) && (hotJob == null || hotJob.isEmpty())) {
					return null;
				} else {
					List<DataHolder> arrays = CompanyDetailFragment.this.getData(result, false);
					// When both lists are present, jobs take priority. For example, 12 jobs and 3
					// topics give a count of 12, and only the jobs are appended to allHotJob.
					if (hotJob != null && !hotJob.isEmpty()) {
						int customResult = hotJob.size();
						allHotJob.addAll(hotJob);
						result.allHotJob = allHotJob;
						return new Object[] { customResult, arrays };
					} else if (hotTopic != null && !hotTopic.isEmpty()) {
						int customResult = hotTopic.size();
						allHotTopic.addAll(hotTopic);
						result.allHotTopic = allHotTopic;
						return new Object[] { customResult, arrays };
					}
					return new Object[] { 0, arrays };
				}
			}
		};
		// After the first rows are added, paging stays off until the classify listener turns it
		// back on.
		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		mAdapter.setPage(1);
		List<DataHolder> arrays = getData(companyDetail, true);
		mAdapter.addDataHolders(arrays);
		lv.setAdapter(mAdapter);
		mAdapter.setNoMore(true);
		lv.removeLMFootView();

		return customContainer;
	}

	private List<DataHolder> getData(CompanyDetail companyDetail, boolean isHome) {
		List<DataHolder> arrays = new ArrayList<>();
		CompanyInfo companyInfo = companyDetail.companyInfo;
		ArrayList<ForumItem> hotTopic = companyDetail.hotTopic;
		ArrayList<RecruitJobItem> hotJob = companyDetail.hotJob;
		// A new classify row is built on every getData call. It is handed the adapter and the
		// question button, and it reports selections through the listener below.
		CompanyDetailClassifyDataHolder classifyDataHolder = new CompanyDetailClassifyDataHolder(companyDetail,
				17, mAdapter, tvQuestion);
		classifyDataHolder.setOnClassifySelectListner(new CompanyDetailClassifyDataHolder.OnClassifySelectListener() {

			@Override
			public void onSelect(String type, Object data) {
				// Paging and the footer are reset first. The branches below turn them back on only
				// when the chosen list size is a multiple of ten.
				mAdapter.setNoMore(true);
				lv.removeLMFootView();
				companyType = type;
				if (type.equals("hotjob")) {
					ArrayList<RecruitJobItem> jobs = (ArrayList<RecruitJobItem>) data;
					if (jobs != null && !jobs.isEmpty()) {
						int size = jobs.size();
						// The page is derived from the number of items already held. 7 items give
						// page 1 with paging off. 20 items give page 2 with the footer shown. 25
						// items give page 3, but paging stays off from the reset above.
						if (size < 10) {
							mAdapter.setPage(1);
							mAdapter.setNoMore(true);
							lv.hideFootViewWhenNoMore();
						} else {
							if (size % 10 == 0) {
								mAdapter.setPage(size / 10);
								mAdapter.setNoMore(false);
								lv.showFootView();
							} else {
								mAdapter.setPage(size / 10 + 1);
							}
						}
					}
				} else if (type.equals("hottopic")) {
					ArrayList<ForumItem> topics = (ArrayList<ForumItem>) data;
					if (topics != null && !topics.isEmpty()) {
						int size = topics.size();
						if (size < 10) {
							mAdapter.setPage(1);
							mAdapter.setNoMore(true);
							lv.hideFootViewWhenNoMore();
						} else {
							if (size % 10 == 0) {
								mAdapter.setPage(size / 10);
								mAdapter.setNoMore(false);
								lv.showFootView();
							} else {
								mAdapter.setPage(size / 10 + 1);
							}
						}
					}
				}
			}
		});
		// The header and classify rows depend only on companyInfo, so a later page whose response
		// includes it adds them again.
		if (companyInfo != null) {
			arrays.add(new CompanyDetailDataHolder(companyInfo, 0));
			// 分类
			arrays.add(classifyDataHolder);
		}
		// The first load shows the company info section; later pages show topic and job rows
		// instead.
		if (isHome) {
			if (companyInfo != null) {
				arrays.add(new CompanyInfoDataHolder(companyInfo, 15));
			}
		} else {
			if (hotTopic != null && !hotTopic.isEmpty()) {
				// Each topic becomes a divider, an info row, a sound row only when its sound URL
				// is non-empty, any picture row, and a bottom row.
				for (ForumItem forumItem : hotTopic) {
					// 分割线
					arrays.add(new CommunityDividerDataHolder(false, 12));
					arrays.add(new TopicInfoDataHolder(forumItem, 13));
					Sound sound = forumItem.getSound();
					if (sound != null && !TextUtils.isEmpty(sound.getUrl())) {
						arrays.add(new TopicSoundDataHolder(forumItem, 10));
					}
					List<DataHolder> picHolder = getPicHolder(forumItem);
					if (picHolder != null && !picHolder.isEmpty()) {
						arrays.addAll(picHolder);
					}
					arrays.add(new TopicBottomDataHolder(forumItem, 11));
				}
			}
			if (hotJob != null && !hotJob.isEmpty()) {
				for (RecruitJobItem recruitJobItem : hotJob) {
					arrays.add(new CompanyHotJobDataHolder(recruitJobItem, 14));
				}
			}
		}
		return arrays;
	}

	/**
	 * One picture row is chosen by image count, with a dedicated holder for 1 through 8 images;
	 * returns null when there are no images, which the caller checks.
	 */
	private List<DataHolder> getPicHolder(ForumItem forumItem) {
		List<DataHolder> imgsHolder = new ArrayList<>();
		ArrayList<Img> imgs = forumItem.getImg();
		if (imgs != null && !imgs.isEmpty()) {
			int size = imgs.size();
			if (size == 1) {
				imgsHolder.add(new TopicOnePictureDataHolder(imgs, forumItem, 1));
			} else if (size == 2) {
				imgsHolder.add(new TopicTwoPictureDataHolder(imgs, 2));
			} else if (size == 3) {
				imgsHolder.add(new TopicThreePictureDataHolder(imgs, forumItem, 3));
			} else if (size == 4) {
				imgsHolder.add(new TopicFourPictureDataHolder(imgs, 4));
			} else if (size == 5) {
				imgsHolder.add(new TopicFivePictureDataHolder(imgs, 5));
			} else if (size == 6) {
				imgsHolder.add(new TopicSixPictureDataHolder(imgs, 6));
			} else if (size == 7) {
				imgsHolder.add(new TopicSevenPictureDataHolder(imgs, 7));
			} else if (size == 8) {
				imgsHolder.add(new TopicEightPictureDataHolder(imgs, 8));
			} else {
				// Nine or more images use the nine-picture holder. For example, 12 images are cut
				// to a subList view of the first 9.
				List<Img> shownImgs = imgs;
				if (size > 9) {
					shownImgs = imgs.subList(0, 9);
				}
				imgsHolder.add(new TopicNinePictureDataHolder(shownImgs, 9));
			}
		} else {
			imgsHolder = null;
		}
		return imgsHolder;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable cache) throws Exception {
		// This re-reads the same id as onCreateViewCompletely and always requests page "1" with no
		// type, which gives the first-load content.
		Action action = (Action) this.getSerializable();
		String id = action.getString("id");
		return NetManager.getCompanyDetail(id, "1", null);
	}

	@Override
	protected void onResultIsNull(LinearLayout newContainer) {
		// The empty page fills the container. Its text reads "The company does not exist or has
		// been deleted", and tapping anywhere on it calls refresh.
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
		newContainer.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		final TextView no_content_refresh = (TextView) emptyView.findViewById(R.id.no_content_refresh);
		ImageView iv_no_content = (ImageView) emptyView.findViewById(R.id.iv_no_content);
		TextView no_content_description = (TextView) emptyView.findViewById(R.id.no_content_description);
		no_content_description.setVisibility(View.GONE);
		iv_no_content.setImageResource(R.drawable.ic_post);
		no_content_refresh.setText("公司不存在或者被删除");
		no_content_refresh.setVisibility(View.VISIBLE);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}

}
