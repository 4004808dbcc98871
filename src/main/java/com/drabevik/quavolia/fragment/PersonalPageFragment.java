/*
 * Shows one user's personal page as a single list: a profile header row, a tab row, then topic
 * rows or gallery rows depending on mType. The first page comes from doBackgroundLoad and is laid
 * out in onCreateViewCompletely. Later pages come through the adapter's LoadCallback, and
 * onHandleHolder caches their items in topicTab or pictureTab so that showPage can rebuild a tab
 * from memory. Scrolling fades in the activity's title bar and reveals the pinned tab bar llTabs.
 * The fragment registers on the EventBus when its view is built and unregisters in onDestroyView;
 * in between, tagged events update like and reply counts.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.ForumDetailItem;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.GalleryItem;
import com.quavolia.model.entity.Img;
import com.quavolia.model.entity.Sound;
import com.quavolia.model.entity.User;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.holder.PersonalEmptyDataHolder;
import com.drabevik.quavolia.holder.PersonalGalleryDataHolder;
import com.drabevik.quavolia.holder.PersonalInfoDataHolder;
import com.drabevik.quavolia.holder.PersonalTabDataHolder;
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
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.PersonalPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PersonalPageFragment extends BaseLoadFragment implements
		AbsListView.OnScrollListener {

	private LMListView lv;
	private TextView tvTabOne, tvTabThree;
	private ImageView ivLineOne, ivLineThree;
	private GenericAutoRefreshAdapter adapter;
	private View llTabs;
	private Resources res;
	/**
	 * Holds every topic loaded so far across pages, so the topic tab can be redrawn without a
	 * request; it is cleared whenever page 1 is handled again.
	 */
	private ArrayList<ForumItem> topicTab = new ArrayList<ForumItem>();// 话题类的帖子展示
	/**
	 * Holds the gallery items loaded so far; each PersonalGalleryDataHolder gets this whole list
	 * along with its own row of up to three items.
	 */
	private List<GalleryItem> pictureTab = new ArrayList<GalleryItem>();// 相册tab
	/**
	 * Selects the tab whose data the callbacks load and cache.
	 */
	private String mType = "1";// 1是话题类型，3图库；

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {

		// Must stay paired with the unregister in onDestroyView, which stops events reaching the
		// subscriber methods after the view is gone.
		EventBus.getDefault().register(this);

		View v = inflater.inflate(R.layout.layout_personal_page, null);

		lv = (LMListView) v.findViewById(R.id.lv);

		lv.setOnScrollListener(this);

		// The result is the PersonalPage returned by doBackgroundLoad; init dereferences its user,
		// so a page without a user fails here.
		PersonalPage pp = (PersonalPage) result;

		init(pp.user, v);

		initTabs(v);

		res = getResources();

		llTabs = v.findViewById(R.id.llTabs);

		final String uid = (String) getSerializable();

		adapter = new GenericAutoRefreshAdapter(getActivity(),
				new GenericAutoRefreshAdapter.LoadCallback() {

					@Override
					public Object onLoad(int page, int loadType)
							throws Exception {
						// Only the topic tab requests the forum type; any other tab sends an empty
						// type.
						String type = "";
						if ("1".equals(mType)) {
							type = "forum";
						}
						return NetManager
								.getPersonalPage(uid, page, type,
										loadType, true);
					}
				}, 17) {
			@Override
			protected void onSuccess(int loadType, int resultCount) {
				// An empty first page ends paging. Otherwise a topic page with fewer than 10 items
				// is the last one (9 results hide the footer, 10 keep it), and a gallery page
				// needs 30 items before another page is offered.
				if (resultCount == 0 && adapter.getPage() == 1) {
					adapter.setNoMore(true);
					lv.removeLMFootView();
				} else {
					if ("1".equals(mType) || "2".equals(mType)) {
						if (resultCount < 10) {
							adapter.setNoMore(true);
							lv.removeLMFootView();
						} else {
							adapter.setNoMore(false);
							lv.showFootView();
						}
					} else if (resultCount < 30) {
						adapter.setNoMore(true);
						lv.removeLMFootView();
					} else {
						adapter.setNoMore(false);
						lv.showFootView();
					}
				}

			}

			@Override
			protected void onFailure(int loadType) {
				// A retry footer appears only when loading a further page fails (loadType 1); a
				// failed refresh shows nothing.
				if (loadType == 1) {
					lv.showFootViewRetryLoad(this);
				}
			}

			// Returns the item count for the current tab, not the number of rows built, together
			// with the new rows. A page-1 result replaces the tab's cache instead of appending to
			// it, which avoids duplicates after a reload.
			@Override
			protected Object[] onHandleHolder(int loadType, int pageIndex,
					Object result) {
				PersonalPage pp = (PersonalPage) result;
				List<DataHolder> holders = getData(pp, loadType, pageIndex);
				int count = 0;
				if ("1".equals(mType)) {
					if (pp.forumItems != null && !pp.forumItems.isEmpty()) {
						count = pp.forumItems.size();
						if (pageIndex == 1) {
							topicTab.clear();
						}
						topicTab.addAll(pp.forumItems);
					}
				} else if ("3".equals(mType)) {
					if (pp.galleryItems != null && !pp.galleryItems.isEmpty()) {
						count = pp.galleryItems.size();
						if (pageIndex == 1) {
							pictureTab.clear();
						}
						pictureTab.addAll(pp.galleryItems);
					}
				}

				return new Object[] { count, holders };
			}
		};
		// Pull-to-refresh is set to DISABLED, so new pages are fetched through the lazy-loading
		// binding as the list is scrolled.
		adapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		// The first page was already fetched by doBackgroundLoad, so the adapter starts counting
		// from page 1.
		adapter.setPage(1);
		adapter.setShowLoadingDialog(true);
		lv.setAdapter(adapter);

		// Seeds the topic cache with the first page, so switching back to the topic tab does not
		// need a fetch.
		if (pp.forumItems != null && !pp.forumItems.isEmpty()) {
			topicTab.addAll(pp.forumItems);
		}

		// A refreshType of 0 makes getData add the header and tab rows. Paged loads pass their
		// nonzero loadType, so those rows are added once only.
		List<DataHolder> holders = getData(pp, 0, 1);
		adapter.addDataHolders(holders);

		// Applies the same rule as onSuccess to the first page: fewer than 10 topics means there
		// is nothing more to load.
		if (pp.forumItems == null || pp.forumItems.isEmpty()) {
			adapter.setNoMore(true);
			lv.removeLMFootView();
		} else {
			if (pp.forumItems.size() < 10) {
				adapter.setNoMore(true);
				lv.removeLMFootView();
			} else {
				adapter.setNoMore(false);
				lv.showFootView();
			}
		}

		return v;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// The initial load always asks for page 1 of the topic type, with loadType 0.
		return NetManager.getPersonalPage((String) serializable, 1, "forum", 0,
				true);
	}

	@Override
	protected void onResultIsNull(LinearLayout root) {
	}

	/**
	 * Builds rows in a fixed order: the header and the tab row come first, so showPage can take
	 * them back from positions 0 and 1. Gallery items are grouped three per row, so 7 items become
	 * rows of 3, 3 and 1. An empty placeholder is added only on page 1 when the page holds neither
	 * topics nor gallery items.
	 */
	private List<DataHolder> getData(PersonalPage pp, int refreshType, int pageIndex) {

		List<DataHolder> holders = new ArrayList<DataHolder>();
		if (refreshType == 0 && pp.user != null) {
			holders.add(new PersonalInfoDataHolder(pp.user, 0));
			holders.add(new PersonalTabDataHolder(
					new PersonalTabDataHolder.OnTabClickListener() {
						@Override
						public void onTabClick(String type, View[] views) {
							showPage(type);
						}
					}));
		}

		if (pp.forumItems != null && !pp.forumItems.isEmpty()) {
			ArrayList<ForumItem> forumItems = pp.forumItems;
			holders.addAll(getForumHolder(forumItems, pageIndex));
		}

		if (pp.galleryItems != null && !pp.galleryItems.isEmpty()) {
			int count = pp.galleryItems.size();
			List<GalleryItem> gallerys = null;
			// three gallery items per row
			for (int i = 0; i < count; i++) {
				if (i % 3 == 0) {
					gallerys = new ArrayList<GalleryItem>();
				}
				if (gallerys != null) {
					gallerys.add(pp.galleryItems.get(i));
				}

				if (gallerys != null
						&& (gallerys.size() == 3 || i == count - 1)) {
					holders.add(new PersonalGalleryDataHolder(gallerys, 2,
							pictureTab));
				}

			}
		}

		if (pageIndex == 1
				&& (pp.forumItems == null || pp.forumItems.isEmpty())
				&& (pp.galleryItems == null || pp.galleryItems.isEmpty())) {
			PersonalEmptyDataHolder peh = new PersonalEmptyDataHolder(pp, 3);
			// The placeholder's type follows the current tab: 1 for topics, 2 for the gallery.
			if ("1".equals(mType)) {
				peh.type = 1;
			} else if ("3".equals(mType)) {
				peh.type = 2;
			}
			holders.add(peh);
		}

		return holders;
	}

	/**
	 * Picks a layout holder by image count, from one to eight images. Nine or more images use the
	 * nine-picture layout with only the first nine, so 12 images are cut down to 9. Returns null
	 * when the topic has no images, and getForumHolder checks for that.
	 */
	private List<DataHolder> getPicHolder(ForumItem forumItem) {

		List<DataHolder> holders = new ArrayList<DataHolder>();
		ArrayList<Img> imgs = forumItem.getImg();
		if (imgs != null && !imgs.isEmpty()) {
			int imgsize = imgs.size();
			if (imgsize == 1) {
				holders.add(new TopicOnePictureDataHolder(imgs, forumItem, 7));
			} else if (imgsize == 2) {
				holders.add(new TopicTwoPictureDataHolder(imgs, 8));
			} else if (imgsize == 3) {
				holders.add(new TopicThreePictureDataHolder(imgs, forumItem, 9));
			} else if (imgsize == 4) {
				holders.add(new TopicFourPictureDataHolder(imgs, 10));
			} else if (imgsize == 5) {
				holders.add(new TopicFivePictureDataHolder(imgs, 11));
			} else if (imgsize == 6) {
				holders.add(new TopicSixPictureDataHolder(imgs, 12));
			} else if (imgsize == 7) {
				holders.add(new TopicSevenPictureDataHolder(imgs, 13));
			} else if (imgsize == 8) {
				holders.add(new TopicEightPictureDataHolder(imgs, 14));
			} else {
				List<Img> shownImgs = imgs;
				if (imgsize > 9) {
					shownImgs = imgs.subList(0, 9);
				}
				holders.add(new TopicNinePictureDataHolder(shownImgs, 15));
			}
		} else {
			holders = null;
		}

		return holders;

	}

	/**
	 * Each topic becomes a divider, an info row, a sound row when the sound has a non-empty URL,
	 * any picture rows, and a bottom row. The divider is left out only before the first topic of
	 * page 1; on later pages it separates the new topics from the previous page's last one.
	 */
	private List<DataHolder> getForumHolder(ArrayList<ForumItem> forumItems,
											int pageIndex) {
		List<DataHolder> holders = new ArrayList<DataHolder>();
		boolean first = true;
		for (ForumItem forumItem : forumItems) {
			if (pageIndex != 1 || !first) {
				holders.add(new CommunityDividerDataHolder(false, 4));
			}
			first = false;

			holders.add(new TopicInfoDataHolder(forumItem, 5));

			Sound sound = forumItem.getSound();
			if (sound != null && !TextUtils.isEmpty(sound.getUrl())) {
				holders.add(new TopicSoundDataHolder(forumItem, 6));
			}

			List<DataHolder> picHolders = getPicHolder(forumItem);
			if (picHolders != null && !picHolders.isEmpty()) {
				holders.addAll(picHolders);
			}

			holders.add(new TopicBottomDataHolder(forumItem, 16));
		}

		return holders;
	}

	/**
	 * Keeps the header and tab rows, drops everything else and refills the list from the chosen
	 * tab's cache.
	 */
	private void showPage(String type) {
		this.mType = type;

		DataHolder headerHolder = adapter.queryDataHolder(0);
		PersonalTabDataHolder pth = (PersonalTabDataHolder) adapter
				.queryDataHolder(1);
		adapter.clearDataHolders();
		adapter.addDataHolder(headerHolder);
		adapter.addDataHolder(pth);

		if ("1".equals(type)) {

			// With nothing cached, the page counter is reset to 0 and a load is started as if the
			// list had been scrolled to its end.
			if (topicTab == null || topicTab.isEmpty()) {
				adapter.setPage(0);
				adapter.setNoMore(false);
				lv.showFootView();
				adapter.onLastItemVisible();
			} else {
				List<DataHolder> holders = new ArrayList<DataHolder>();
				holders.addAll(getForumHolder(topicTab, 1));
				adapter.addDataHolders(holders);
				int size = topicTab.size();
				if (size < 10) {
					adapter.setPage(1);
					adapter.setNoMore(true);
					lv.hideFootViewWhenNoMore();
				} else {
					adapter.setNoMore(false);
					lv.showFootView();
					// Restores the page counter from the cache size in pages of 10, rounded up: 25
					// topics give page 3 and 30 give page 3.
					if (size % 10 == 0) {
						adapter.setPage(size / 10);
					} else {
						adapter.setPage(size / 10 + 1);
					}
				}
			}

			ivLineOne.setVisibility(View.VISIBLE);
			ivLineThree.setVisibility(View.INVISIBLE);
			tvTabOne.setTextColor(res.getColor(R.color.black));
			tvTabThree.setTextColor(res.getColor(R.color.a_tab_color1));
		} else {

			if (pictureTab == null || pictureTab.isEmpty()) {
				adapter.setPage(0);
				adapter.setNoMore(false);
				lv.showFootView();
				adapter.onLastItemVisible();
			} else {
				List<DataHolder> gdhs = new ArrayList<DataHolder>();
				List<GalleryItem> galleryItems = null;
				int gSize = pictureTab.size();
				for (int j = 0; j < gSize; j++) {
					if (j % 3 == 0) {
						galleryItems = new ArrayList<GalleryItem>();
					}
					if (galleryItems != null) {
						galleryItems.add(pictureTab.get(j));
					}
					if (galleryItems != null
							&& (galleryItems.size() == 3 || j == gSize - 1)) {
						gdhs.add(new PersonalGalleryDataHolder(galleryItems,
								2, pictureTab));
					}
				}

				adapter.addDataHolders(gdhs);
				if (gSize < 30) {
					adapter.setPage(1);
					adapter.setNoMore(true);
					lv.hideFootViewWhenNoMore();
				} else {
					adapter.setNoMore(false);
					lv.showFootView();
					// Uses the same rounding as the topic tab with pages of 30: 60 items give page
					// 2 and 61 give page 3.
					if (gSize % 30 == 0) {
						adapter.setPage(gSize / 30);
					} else {
						adapter.setPage(gSize / 30 + 1);
					}
				}
			}

			ivLineOne.setVisibility(View.INVISIBLE);
			ivLineThree.setVisibility(View.VISIBLE);
			tvTabOne.setTextColor(res.getColor(R.color.a_tab_color1));
			tvTabThree.setTextColor(res.getColor(R.color.black));
		}

		// Stores the selected tab on the tab row holder, so that row is drawn with the same
		// selection as the pinned tab bar.
		pth.type = mType;

		adapter.notifyDataSetChanged();
	}

	/**
	 * Sets up a button that lives in the host activity, not in this fragment's view. Its label,
	 * and the label of the screen it opens, depend on whether the shown user is the logged-in
	 * user. Opening another user's list first requires AccountApi.isLogin(true) to return true.
	 */
	private void init(final User user, View v) {
		final TextView tvQuestion = (TextView) getActivity().findViewById(
				R.id.tvQuestion);
		tvQuestion.setVisibility(View.VISIBLE);
		if (user.getInfo().getUid().equals(UserApi.getUid())) {
			tvQuestion.setText("我的评论");
		} else {
			tvQuestion.setText("TA的评论");
		}

		tvQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user.getInfo().getUid().equals(UserApi.getUid())) {
					Action action = new Action();
					action.put("type", "forum_in");
					action.put("uid", user.getUid());
					action.type = "InvitationList";
					Intent i = new Intent(getActivity(), GenericActivity.class);
					i.putExtra("android.intent.extra.TITLE_NAME", "我的评论");
					i.putExtra("android.intent.extra.ACTION", action);
					i.putExtra("android.intent.extra.DEFAULT_STYLE", true);
					getActivity().startActivity(i);
				} else {
					if (AccountApi.isLogin(true)) {
						Action action = new Action();
						action.put("type", "forum_in");
						action.put("uid", user.getUid());
						action.type = "InvitationList";
						Intent i = new Intent(getActivity(),
								GenericActivity.class);
						i.putExtra("android.intent.extra.TITLE_NAME", "TA的评论");
						i.putExtra("android.intent.extra.ACTION", action);
						i.putExtra("android.intent.extra.DEFAULT_STYLE", true);
						getActivity().startActivity(i);
					}
				}

			}
		});
	}

	/**
	 * Wires the pinned tab bar llTabs, which is separate from the tab row inside the list; both
	 * lead to showPage.
	 */
	private void initTabs(View v) {
		// tab1
		View rlTabOne = v.findViewById(R.id.rlTabOne);
		tvTabOne = (TextView) v.findViewById(R.id.tvTabOne);
		ivLineOne = (ImageView) v.findViewById(R.id.ivLineOne);

		// tab3

		View rlTabThree = v.findViewById(R.id.rlTabThree);
		tvTabThree = (TextView) v.findViewById(R.id.tvTabThree);
		ivLineThree = (ImageView) v.findViewById(R.id.ivLineThree);

		rlTabOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage("1");
			}
		});
		rlTabThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage("3");
			}
		});

	}

	/**
	 * Copies the like state and count onto the matching topic. Both values arrive as strings, and
	 * a non-numeric one makes Integer.parseInt throw NumberFormatException.
	 */
	@Subscriber(tag = "changeForumSupport")
	public void changeForumSupport(ForumDetailItem item) {
		DataHolder dh = getFindHolder(item);
		if (dh == null) {
			return;
		}
		TopicBottomDataHolder tfdh = (TopicBottomDataHolder) dh;
		ForumItem fi = (ForumItem) tfdh.getData();
		fi.setIsSupportd(Integer.parseInt(item.getIsSupportd()));
		fi.setSupportCount(Integer.parseInt(item.getSupportCount()));
		adapter.notifyDataSetChanged();
	}

	@Subscriber(tag = "changeForumReply")
	public void changeForumReply(ForumDetailItem item) {
		DataHolder dh = getFindHolder(item);
		if (dh == null) {
			return;
		}
		TopicBottomDataHolder tfdh = (TopicBottomDataHolder) dh;
		ForumItem fi = (ForumItem) tfdh.getData();
		// The reply count shown is the sum of teacher and student replies.
		fi.setReply_count(item.getTeacherReplyTotalCount()
				+ item.getStudentReplyTotalCount());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Scans the adapter's rows one by one for the first bottom row whose topic has the same post
	 * id. Returns null when nothing matches, or when the item or the adapter is null, for example
	 * before the view is built.
	 */
	private DataHolder getFindHolder(ForumDetailItem item) {
		DataHolder dh = null;
		if (item == null || adapter == null) {
			return dh;
		} else {
			int size = adapter.getRealCount();
			for (int i = 0; i < size; i++) {
				dh = adapter.queryDataHolder(i);
				if (dh instanceof TopicBottomDataHolder) {
					ForumItem forumItem = (ForumItem) dh.getData();
					if (forumItem.getPost_id().equals(item.getPost_id())) {
						return dh;
					}
				}
			}
		}

		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		View rlTitleBar = getActivity().findViewById(R.id.rlTitleBar);
		TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitle);
		int titleBarHeight = rlTitleBar.getHeight();

		// Position 1 is treated as the header row. Position 0 leaves the title bar transparent and
		// the tabs hidden, and any position past 1 makes them fully shown.
		if (firstVisibleItem == 1) {
			View header = view.getChildAt(0);
			if (header != null) {
				int scroll = -header.getTop();

				// The fade runs over the header height minus the title bar height. With a 600px
				// header and a 100px title bar, max is 500, so a scroll of 250 gives ratio 0.5 and
				// an alpha of 127. Once the header has scrolled under the title bar, the pinned
				// tabs appear.
				int max = header.getHeight() - titleBarHeight;
				if (scroll <= max && scroll >= 0) {
					float ratio = (float) scroll / max;
					rlTitleBar.getBackground().setAlpha((int) (ratio * 255));
					rlTitleBar.invalidate();
					tvTitle.setAlpha(ratio);
				}

				if (max <= scroll) {
					llTabs.setVisibility(View.VISIBLE);
				} else {
					llTabs.setVisibility(View.GONE);
				}
			}
		} else if (firstVisibleItem > 1) {
			rlTitleBar.getBackground().setAlpha(255);
			tvTitle.setAlpha(1);
			llTabs.setVisibility(View.VISIBLE);
		} else {
			rlTitleBar.getBackground().setAlpha(0);
			tvTitle.setAlpha(0);
			llTabs.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
