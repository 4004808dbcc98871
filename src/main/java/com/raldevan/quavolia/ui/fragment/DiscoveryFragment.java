/*
 * Shows a discovery screen that previews matches, works, teachers, designers and companies in
 * fixed slots, and turns taps on those slots or on menu entries into new screens. onCreateView
 * inflates the layout once, binds every slot view, sizes the match and work images after layout,
 * and creates a DiscoverPresenter that is given this fragment. Taps arrive in onClick, which
 * passes all but the company menu entry to the presenter. The IDiscoverView methods are the calls
 * back into the view: the set* methods fill slots from loaded data, and the goTo* methods start
 * activities with a right-to-left slide. The nav bar's left button is forwarded to the host
 * activity captured in onAttach.
 */
package com.raldevan.quavolia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.raldevan.quavolia.mvp.ipresenter.IDiscoverPresenter;
import com.raldevan.quavolia.mvp.iview.IDiscoverView;
import com.raldevan.quavolia.mvp.presenter.DiscoverPresenter;
import com.raldevan.quavolia.network.entity.Company;
import com.raldevan.quavolia.network.entity.HiWorks;
import com.raldevan.quavolia.network.entity.HiWorksListWrapper;
import com.raldevan.quavolia.network.entity.Match;
import com.raldevan.quavolia.network.entity.MatchListWrapper;
import com.raldevan.quavolia.network.entity.TeacherExtinfo;
import com.raldevan.quavolia.network.entity.TeacherInfo;
import com.raldevan.quavolia.network.entity.TeacherList;
import com.raldevan.quavolia.network.entity.TeacherListWrapper;
import com.raldevan.quavolia.ui.activity.AuthenticationActivity;
import com.raldevan.quavolia.ui.activity.CompanyDetailActivity;
import com.raldevan.quavolia.ui.activity.CompanyListActivity;
import com.raldevan.quavolia.ui.activity.HiWorkActivity;
import com.raldevan.quavolia.ui.activity.HiWorkDetailActivity;
import com.raldevan.quavolia.ui.activity.IBtnCallListener;
import com.raldevan.quavolia.ui.activity.MatchActivity;
import com.raldevan.quavolia.ui.activity.MatchDetailActivity;
import com.raldevan.quavolia.ui.activity.ShortcutKeysActivity;
import com.raldevan.quavolia.ui.activity.UserInfoActivity;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.BitmapUtils;

import java.util.List;

/**
 * Serves as the presenter's view, as the single click listener for every menu entry and slot, and
 * as an IBtnCallListener itself.
 */
public class DiscoveryFragment extends Fragment implements IDiscoverView, View.OnClickListener,
		IBtnCallListener{

	/**
	 * Three work slots, each an image plus a title and category line, filled by setWorks in list
	 * order.
	 */
	private ImageView work1;
	private ImageView work2;
	private ImageView work3;
	private TextView tv_work1_title;
	private TextView tv_work2_title;
	private TextView tv_work3_title;
	private TextView tv_work1_category;
	private TextView tv_work2_category;
	private TextView tv_work3_category;
	/**
	 * Two match slots, each an image and a title, filled by setMatchs.
	 */
	private ImageView match1;
	private ImageView match2;
	private TextView match1_title;
	private TextView match2_title;
	/**
	 * Four teacher slots: avatar, nickname and an organization line taken from the first extinfo
	 * entry.
	 */
	private ImageView teacher1;
	private ImageView teacher2;
	private ImageView teacher3;
	private ImageView teacher4;
	private TextView teacher1_name;
	private TextView teacher1_organization;
	private TextView teacher2_name;
	private TextView teacher2_organization;
	private TextView teacher3_name;
	private TextView teacher3_organization;
	private TextView teacher4_name;
	private TextView teacher4_organization;
	/**
	 * Four designer slots laid out like the teacher slots; the _oranization views show the first
	 * extinfo field.
	 */
	private ImageView designer1;
	private ImageView designer2;
	private ImageView designer3;
	private ImageView designer4;
	private TextView designer1_name;
	private TextView designer2_name;
	private TextView designer3_name;
	private TextView designer4_name;
	private TextView designer1_oranization;
	private TextView designer2_oranization;
	private TextView designer3_oranization;
	private TextView designer4_oranization;
	/**
	 * Four company slots; the _oranization views here show the company slogan, not an
	 * organization.
	 */
	private ImageView company1;
	private ImageView company2;
	private ImageView company3;
	private ImageView company4;
	private TextView company1_name;
	private TextView company2_name;
	private TextView company3_name;
	private TextView company4_name;
	private TextView company1_oranization;
	private TextView company2_oranization;
	private TextView company3_oranization;
	private TextView company4_oranization;

	/**
	 * Built once in onCreateView and shared by every displayImage call, so all slot images use the
	 * same memory and disk caching.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Inflated on the first onCreateView and reused on every later call, so the slot fields and
	 * the presenter survive view recreation.
	 */
	private View rootView;
	private NavigationBar mNavBar;

	/**
	 * Created in the same block that binds the views, so onClick relies on onCreateView having run
	 * at least once.
	 */
	IDiscoverPresenter iDiscoverPresenter;
	
	/**
	 * Set from the host activity in onAttach; the nav bar's left button calls transfermsg on it.
	 */
	private IBtnCallListener mbtnListener;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them after
	 * process death or a configuration change.
	 */
	public DiscoveryFragment(){
		
	}

	/**
	 * Creates the fragment without an arguments bundle; nothing in this class reads arguments.
	 */
	public static DiscoveryFragment newInstance(){
		DiscoveryFragment fragment = new DiscoveryFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, view lookup, listener setup and presenter creation all happen only on the
		// first call; later calls skip straight to detaching and returning the cached view.
		if (rootView == null) {
			rootView = mInflater.inflate(R.layout.fragment_discover, container,
					false);
			// Each findViewById below is cast to the widget type the layout is expected to use; a
			// mismatched layout would throw ClassCastException here.
			mNavBar = (NavigationBar) rootView.findViewById(R.id.nav_bar);
			rootView.findViewById(R.id.tv_menu_match).setOnClickListener(this);
			rootView.findViewById(R.id.tv_menu_work).setOnClickListener(this);
			rootView.findViewById(R.id.tv_menu_hotkey).setOnClickListener(this);
			rootView.findViewById(R.id.tv_menu_teacher).setOnClickListener(this);
			rootView.findViewById(R.id.tv_menu_designer).setOnClickListener(this);
			rootView.findViewById(R.id.tv_menu_company).setOnClickListener(this);

			match1 = (ImageView) rootView.findViewById(R.id.match_1_img);
			match2 = (ImageView) rootView.findViewById(R.id.match_2_img);
			match1_title = (TextView) rootView.findViewById(R.id.match_1_title);
			match2_title = (TextView) rootView.findViewById(R.id.match_2_title);

			work1 = (ImageView) rootView.findViewById(R.id.work_1);
			work2 = (ImageView) rootView.findViewById(R.id.work_2);
			work3 = (ImageView) rootView.findViewById(R.id.work_3);
			tv_work1_title = (TextView) rootView.findViewById(R.id.work_1_title);
			tv_work2_title = (TextView) rootView.findViewById(R.id.work_2_title);
			tv_work3_title = (TextView) rootView.findViewById(R.id.work_3_title);
			tv_work1_category = (TextView) rootView.findViewById(R.id.work_1_category);
			tv_work2_category = (TextView) rootView.findViewById(R.id.work_2_category);
			tv_work3_category = (TextView) rootView.findViewById(R.id.work_3_category);

			teacher1 = (ImageView) rootView.findViewById(R.id.teacher_1);
			teacher2 = (ImageView) rootView.findViewById(R.id.teacher_2);
			teacher3 = (ImageView) rootView.findViewById(R.id.teacher_3);
			teacher4 = (ImageView) rootView.findViewById(R.id.teacher_4);
			teacher1_name = (TextView) rootView.findViewById(R.id.teacher_1_name);
			teacher2_name = (TextView) rootView.findViewById(R.id.teacher_2_name);
			teacher3_name = (TextView) rootView.findViewById(R.id.teacher_3_name);
			teacher4_name = (TextView) rootView.findViewById(R.id.teacher_4_name);
			teacher1_organization = (TextView) rootView.findViewById(R.id.teacher_1_organization);
			teacher2_organization = (TextView) rootView.findViewById(R.id.teacher_2_organization);
			teacher3_organization = (TextView) rootView.findViewById(R.id.teacher_3_organization);
			teacher4_organization = (TextView) rootView.findViewById(R.id.teacher_4_organization);

			designer1 = (ImageView) rootView.findViewById(R.id.designer_1);
			designer2 = (ImageView) rootView.findViewById(R.id.designer_2);
			designer3 = (ImageView) rootView.findViewById(R.id.designer_3);
			designer4 = (ImageView) rootView.findViewById(R.id.designer_4);
			designer1_name = (TextView) rootView.findViewById(R.id.designer_1_name);
			designer2_name = (TextView) rootView.findViewById(R.id.designer_2_name);
			designer3_name = (TextView) rootView.findViewById(R.id.designer_3_name);
			designer4_name = (TextView) rootView.findViewById(R.id.designer_4_name);
			designer1_oranization = (TextView) rootView.findViewById(R.id.designer_1_organization);
			designer2_oranization = (TextView) rootView.findViewById(R.id.designer_2_organization);
			designer3_oranization = (TextView) rootView.findViewById(R.id.designer_3_organization);
			designer4_oranization = (TextView) rootView.findViewById(R.id.designer_4_organization);

			company1 = (ImageView) rootView.findViewById(R.id.company_1);
			company2 = (ImageView) rootView.findViewById(R.id.company_2);
			company3 = (ImageView) rootView.findViewById(R.id.company_3);
			company4 = (ImageView) rootView.findViewById(R.id.company_4);
			company1_name = (TextView) rootView.findViewById(R.id.company_1_name);
			company2_name = (TextView) rootView.findViewById(R.id.company_2_name);
			company3_name = (TextView) rootView.findViewById(R.id.company_3_name);
			company4_name = (TextView) rootView.findViewById(R.id.company_4_name);
			company1_oranization = (TextView) rootView.findViewById(R.id.company_1_organization);
			company2_oranization = (TextView) rootView.findViewById(R.id.company_2_organization);
			company3_oranization = (TextView) rootView.findViewById(R.id.company_3_organization);
			company4_oranization = (TextView) rootView.findViewById(R.id.company_4_organization);

			// Match and work slots listen on the image itself, while teacher, designer and company
			// slots listen on their enclosing layout, so a tap anywhere in those cards counts.
			match1.setOnClickListener(this);
			match2.setOnClickListener(this);
			work1.setOnClickListener(this);
			work2.setOnClickListener(this);
			work3.setOnClickListener(this);
			rootView.findViewById(R.id.teacher_1_layout).setOnClickListener(this);
			rootView.findViewById(R.id.teacher_2_layout).setOnClickListener(this);
			rootView.findViewById(R.id.teacher_3_layout).setOnClickListener(this);
			rootView.findViewById(R.id.teacher_4_layout).setOnClickListener(this);
			rootView.findViewById(R.id.designer_1_layout).setOnClickListener(this);
			rootView.findViewById(R.id.designer_2_layout).setOnClickListener(this);
			rootView.findViewById(R.id.designer_3_layout).setOnClickListener(this);
			rootView.findViewById(R.id.designer_4_layout).setOnClickListener(this);
			rootView.findViewById(R.id.company_1_layout).setOnClickListener(this);
			rootView.findViewById(R.id.company_2_layout).setOnClickListener(this);
			rootView.findViewById(R.id.company_3_layout).setOnClickListener(this);
			rootView.findViewById(R.id.company_4_layout).setOnClickListener(this);
			rootView.findViewById(R.id.iv_hotkey1).setOnClickListener(this);
			rootView.findViewById(R.id.iv_hotkey2).setOnClickListener(this);
			rootView.findViewById(R.id.iv_hotkey3).setOnClickListener(this);
			rootView.findViewById(R.id.iv_hotkey4).setOnClickListener(this);
			rootView.findViewById(R.id.iv_hotkey5).setOnClickListener(this);

			// Size the match (3:2) and work (4:3) images once their width is known
			rootView.post( new Runnable(){
				// Runs after the first layout pass, when getWidth is no longer zero. Integer
				// division truncates: a match width of 301 gives 2*301/3 = 200, and a work width
				// of 400 gives 3*400/4 = 300.
				public void run(){
					int height = (int) 2*(match1.getWidth())/3;
					ViewGroup.LayoutParams params = match1.getLayoutParams();
					params.height = height;
					match1.setLayoutParams(params);

					ViewGroup.LayoutParams params2 = match2.getLayoutParams();
					params2.height = height;
					match2.setLayoutParams(params2);

					// All three work images take the height computed from work1's width, which
					// assumes the three share one width.
					height =  (int) 3*(work1.getWidth())/4;
					ViewGroup.LayoutParams params3 = work1.getLayoutParams();
					params3.height = height;
					work1.setLayoutParams(params3);

					ViewGroup.LayoutParams params4 = work2.getLayoutParams();
					params4.height = height;
					work2.setLayoutParams(params4);

					ViewGroup.LayoutParams params5 = work3.getLayoutParams();
					params5.height = height;
					work3.setLayoutParams(params5);
				}
			});

			// The left image button is the one the listener below treats as button type 1.
			mNavBar.setLeftImage(R.drawable.nav_menu);
			mNavBar.setTitle("发现");
			mNavBar.setListener( new NavigationBar.NavigationListener(){
				@Override
				public void onButtonClick(int btnType){
					// Only button type 1 is forwarded to the host; any other type is ignored.
					if( btnType == 1 ) {
						mbtnListener.transfermsg();
					}
				}
			});

			// EXACTLY scaling decodes each image to the target view's size, and caching in both
			// memory and on disk avoids reloading slot images when the view is rebuilt.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();
			imageLoader = ImageLoader.getInstance();

			// The presenter is given this fragment as its IDiscoverView, which is how it reaches
			// the set* and goTo* methods.
			iDiscoverPresenter = new DiscoverPresenter(this);
		}

		// A View can have only one parent, so the cached rootView must be removed from its old
		// container before the framework adds it again; otherwise adding it throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Switching on view ids maps each menu entry and slot to a presenter call; slot indices
		// are zero-based, for example match_2_img becomes doClickMatch(1) and iv_hotkey5 becomes
		// doClickHotKey(4).
		switch(v.getId()){
			// The company menu entry is the only case that opens a screen directly instead of
			// going through the presenter.
			case R.id.tv_menu_company:
				goToMCompanyListActivity();
				break;
			case R.id.tv_menu_match:
				iDiscoverPresenter.doClickMenuMatch();
				break;
			case R.id.tv_menu_work:
				iDiscoverPresenter.doClickMenuWork();
				break;
			case R.id.tv_menu_hotkey:
				iDiscoverPresenter.doClickMenuHotkey();
				break;
			case R.id.tv_menu_teacher:
				iDiscoverPresenter.doClickMenuTeacher();
				break;
			case R.id.tv_menu_designer:
				iDiscoverPresenter.doClickMenuDesigner();
				break;
			case R.id.match_1_img:
				iDiscoverPresenter.doClickMatch(0);
				break;
			case R.id.match_2_img:
				iDiscoverPresenter.doClickMatch(1);
				break;

			// All three work tiles share one call with no index, so whichever tile is tapped, the
			// presenter gets the same request.
			case R.id.work_1:
			case R.id.work_2:
			case R.id.work_3:
				iDiscoverPresenter.doClickWork();
				break;

			case R.id.iv_hotkey1:
				iDiscoverPresenter.doClickHotKey(0);
				break;
			case R.id.iv_hotkey2:
				iDiscoverPresenter.doClickHotKey(1);
				break;
			case R.id.iv_hotkey3:
				iDiscoverPresenter.doClickHotKey(2);
				break;
			case R.id.iv_hotkey4:
				iDiscoverPresenter.doClickHotKey(3);
				break;
			case R.id.iv_hotkey5:
				iDiscoverPresenter.doClickHotKey(4);
				break;

			// For every teacher, designer and company card, the presenter is told the index first
			// and then DataManager.isLoggedIn is called with the host activity.
			case R.id.teacher_1_layout:
				iDiscoverPresenter.doClickTeacher(0);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
			case R.id.teacher_2_layout:
				iDiscoverPresenter.doClickTeacher(1);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
			case R.id.teacher_3_layout:
				iDiscoverPresenter.doClickTeacher(2);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
			case R.id.teacher_4_layout:
				iDiscoverPresenter.doClickTeacher(3);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
			case R.id.designer_1_layout:
				iDiscoverPresenter.doClickDesigner(0);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
			case R.id.designer_2_layout:
				iDiscoverPresenter.doClickDesigner(1);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
			case R.id.designer_3_layout:
				iDiscoverPresenter.doClickDesigner(2);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
			case R.id.designer_4_layout:
				iDiscoverPresenter.doClickDesigner(3);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;

			case R.id.company_1_layout:
				iDiscoverPresenter.doClickCompany(0);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
			case R.id.company_2_layout:
				iDiscoverPresenter.doClickCompany(1);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
			case R.id.company_3_layout:
				iDiscoverPresenter.doClickCompany(2);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
			case R.id.company_4_layout:
				iDiscoverPresenter.doClickCompany(3);
				DataManager.getInstance().isLoggedIn( getActivity() );
				break;
		}
	}

	/**
	 * Opens the company list; like every navigation method here, overridePendingTransition comes
	 * right after startActivity so the slide applies to that transition.
	 */
	public void goToMCompanyListActivity() {
		Intent intent = new Intent( getActivity(), CompanyListActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void goToMatchList() {
		Intent intent = new Intent(getActivity(),MatchActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
	}

	@Override
	public void goToWorkList() {
		Intent intent = new Intent(getActivity(),HiWorkActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
	}

	@Override
	public void goToHotKeyList() {
		Intent intent = new Intent( getActivity(), ShortcutKeysActivity.class );
		startActivity( intent );
		getActivity().overridePendingTransition( R.anim.slide_right_in, R.anim.slide_left_out );
	}

	@Override
	public void goToTeacherList() {
		// Teachers and designers share AuthenticationActivity; the boolean AuthenticationType
		// extra is true here for teachers and false in goToDesignerList.
		Intent intent = new Intent(getActivity(),AuthenticationActivity.class);
		intent.putExtra("AuthenticationType",true);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
	}

	@Override
	public void goToDesignerList() {
		Intent intent = new Intent(getActivity(),AuthenticationActivity.class);
		intent.putExtra("AuthenticationType",false);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
	}

	@Override
	public void setMatchs(MatchListWrapper competitionList) {
		// A slot is filled only when the wrapper exists, its error code is 0 and it carries a data
		// list; otherwise every match slot keeps what it showed before.
		if( competitionList!=null && competitionList.getError_code()==0 &&competitionList.getData()!=null ) {
			// Each slot is guarded by the list size, so a one-item list fills match1 only and
			// leaves match2's image and title unchanged.
			if (competitionList.getData().size() > 0) {
				// Elements are cast to Match before reading pic_path and title.
				imageLoader.displayImage(((Match) competitionList.getData().get(0)).getPic_path(), match1, options);
				match1_title.setText(((Match) competitionList.getData().get(0)).getTitle());
			}
			if (competitionList.getData().size() > 1) {
				imageLoader.displayImage(((Match) competitionList.getData().get(1)).getPic_path(), match2, options);
				match2_title.setText(((Match) competitionList.getData().get(1)).getTitle());
			}
		}
	}

	@Override
	public void setWorks(HiWorksListWrapper hiWorksListWrapper) {
		// Same gate as setMatchs: null wrapper, non-zero error code or null data leaves all three
		// work slots untouched.
		if( hiWorksListWrapper!=null && hiWorksListWrapper.getError_code()==0 &&hiWorksListWrapper.getData()!=null ) {
			List<HiWorks> works = hiWorksListWrapper.getData();

			// Up to three works are shown in list order; with two items, work3 keeps its previous
			// picture, title and category.
			if (works.size() > 0) {
				imageLoader.displayImage(works.get(0).getPic(), work1, options);
				tv_work1_title.setText(works.get(0).getTitle());
				tv_work1_category.setText( works.get(0).getCategory_name() );
			}
			if (works.size() > 1) {
				imageLoader.displayImage(works.get(1).getPic(), work2, options);
				tv_work2_title.setText(works.get(1).getTitle());
				tv_work2_category.setText( works.get(1).getCategory_name() );
			}
			if (works.size() > 2) {
				imageLoader.displayImage(works.get(2).getPic(), work3, options);
				tv_work3_title.setText(works.get(2).getTitle());
				tv_work3_category.setText( works.get(2).getCategory_name() );
			}
		}
	}

	@Override
	public void setTeachers(TeacherListWrapper teacherListWrapper) {
		// Teachers come from getUserList, not getData, under the same null and error-code gate as
		// the other wrappers.
		if( teacherListWrapper!=null && teacherListWrapper.getError_code()==0 && teacherListWrapper.getUserList()!=null ) {
			List<TeacherList> teacherLists = teacherListWrapper.getUserList();

			// Fills up to four slots; a list of three leaves teacher4 unchanged, and any extra
			// entries beyond four are ignored.
			if( teacherLists.size() > 0 ) {
				imageLoader.displayImage(teacherLists.get(0).getInfo().getAvatar256(), teacher1, options);
				teacher1_name.setText( teacherLists.get( 0 ).getInfo().getNickname() );
				// The organization line is the field_content of the first extinfo entry, cast to
				// TeacherExtinfo.
				teacher1_organization.setText( ((TeacherExtinfo) teacherLists.get( 0 ).getInfo().getExtinfo().get( 0 )).getField_content() );
			}
			if( teacherLists.size() > 1 ) {
				imageLoader.displayImage( teacherLists.get( 1 ).getInfo().getAvatar256(), teacher2, options );
				teacher2_name.setText( teacherLists.get( 1 ).getInfo().getNickname() );
				teacher2_organization.setText( ((TeacherExtinfo) teacherLists.get( 1 ).getInfo().getExtinfo().get( 0 )).getField_content() );
			}
			if( teacherLists.size() > 2 ) {
				imageLoader.displayImage( teacherLists.get( 2 ).getInfo().getAvatar256(), teacher3, options );
				teacher3_name.setText( teacherLists.get( 2 ).getInfo().getNickname() );
				teacher3_organization.setText( ((TeacherExtinfo) teacherLists.get( 2 ).getInfo().getExtinfo().get( 0 )).getField_content() );
			}
			if( teacherLists.size() > 3 ) {
				imageLoader.displayImage( teacherLists.get( 3 ).getInfo().getAvatar256(), teacher4, options );
				teacher4_name.setText( teacherLists.get( 3 ).getInfo().getNickname() );
				teacher4_organization.setText( ((TeacherExtinfo) teacherLists.get( 3 ).getInfo().getExtinfo().get( 0 )).getField_content() );
			}
		}
	}

	@Override
	public void setDesigners(TeacherListWrapper designer) {
		// Uses the same wrapper type and gate as setTeachers, but each slot's info object is
		// checked before use.
		if( designer!=null && designer.getError_code()==0 && designer.getUserList()!=null ) {

			List<TeacherList> designerList = designer.getUserList();
			TeacherInfo info = null;

			// The slots are filled in order, and a null info returns from the whole method: if
			// index 1 has no info, designer1 is filled and designers 2 to 4 stay as they were.
			if( designerList.size() > 0 ) {
				info =  designerList.get(0).getInfo();
				if (info == null)
					return;
				// A null avatar URL skips the image load, so that slot keeps its previous image
				// while its name and organization are still updated.
				if( info.getAvatar256() != null) {
					imageLoader.displayImage(info.getAvatar256(), designer1, options);
				}
				designer1_name.setText( info.getNickname() );
				designer1_oranization.setText( ((TeacherExtinfo) info.getExtinfo().get( 0 )).getField_content() );
			}
			if( designerList.size() > 1 ) {
				info =  designerList.get(1).getInfo();
				if (info == null)
					return;
				if( info.getAvatar256() != null)
					imageLoader.displayImage( info.getAvatar256(), designer2, options );
				designer2_name.setText( info.getNickname() );
				designer2_oranization.setText( ((TeacherExtinfo) info.getExtinfo().get( 0 )).getField_content() );
			}
			if( designerList.size() > 2 ) {
				info =  designerList.get( 2 ).getInfo();
				if (info == null)
					return;
				if( info.getAvatar256() != null)
					imageLoader.displayImage( info.getAvatar256(), designer3, options );
				designer3_name.setText( info.getNickname() );
				designer3_oranization.setText( ((TeacherExtinfo) info.getExtinfo().get( 0 )).getField_content() );
			}
			if( designerList.size() > 3 ) {
				info =  designerList.get(3).getInfo();
				if (info == null)
					return;
				if( info.getAvatar256() != null)
					imageLoader.displayImage( info.getAvatar256(), designer4, options );
				designer4_name.setText( info.getNickname() );
				designer4_oranization.setText( ((TeacherExtinfo) info.getExtinfo().get( 0 )).getField_content() );
			}
		}
	}

	@Override
	public void setCompanys(List<Company> companyList) {
		if( companyList.size() > 0 ) {
			imageLoader.displayImage( companyList.get( 0 ).getPicture(), company1, options );
			company1_name.setText( companyList.get(0).getName() );
			company1_oranization.setText( companyList.get(0).getSlogan() );
		}
		if( companyList.size() > 1 ) {
			imageLoader.displayImage( companyList.get( 1 ).getPicture(), company2, options );
			company2_name.setText( companyList.get(1).getName() );
			company2_oranization.setText( companyList.get(1).getSlogan() );
		}
		if( companyList.size() > 2 ) {
			imageLoader.displayImage( companyList.get( 2 ).getPicture(), company3, options );
			company3_name.setText( companyList.get(2).getName() );
			company3_oranization.setText( companyList.get(2).getSlogan() );
		}
		if( companyList.size() > 3 ) {
			imageLoader.displayImage( companyList.get( 3 ).getPicture(), company4, options );
			company4_name.setText( companyList.get( 3 ).getName() );
			company4_oranization.setText( companyList.get(3).getSlogan() );
		}
	}

	@Override
	public void transfermsg() {

	}

	@Override
	public void onAttach(Activity activity) {
		// Takes the host activity as the nav-bar listener; a host that is not an IBtnCallListener
		// makes the cast throw, which is caught, leaving mbtnListener with its previous value.
		try{
			mbtnListener = ( IBtnCallListener ) activity;
		}catch( Exception e ){

		}

		// The base onAttach is called only after the listener field has been set.
		super.onAttach(activity);
	}

	@Override
	public void goToWorkDetail() {
		Intent intent =new Intent(getActivity(), HiWorkDetailActivity.class);
		// Snapshots the current screen through the drawing cache, blurs it with
		// BitmapUtils.getBlur and passes the result to the detail screen under the bitmap extra.
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache(true);
		intent.putExtra("bitmap",BitmapUtils.getBlur(rootView.getDrawingCache()));
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void goToHotKey(int index) {
		Intent intent = new Intent( getActivity(), ShortcutKeysActivity.class );
		// The showIndex extra carries the zero-based hot-key slot from onClick, 0 to 4, so
		// ShortcutKeysActivity opens at that entry rather than as the plain list from
		// goToHotKeyList.
		intent.putExtra( "showIndex", index );
		startActivity( intent );
		getActivity().overridePendingTransition( R.anim.slide_right_in, R.anim.slide_left_out );
	}

	@Override
	public void goToTeacher(String uuid) {
		Intent intent = new Intent( getActivity(), UserInfoActivity.class);
		// UserInfoActivity receives ARG_TYPE 6 for teachers and 5 for designers, in
		// gotToDesignerDetail, together with the user's uuid in ARG_UID.
		intent.putExtra("ARG_TYPE", 6);
		intent.putExtra("ARG_UID", uuid);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void gotToDesignerDetail(String uuid) {
		Intent intent = new Intent( getActivity(), UserInfoActivity.class);
		intent.putExtra("ARG_TYPE", 5);
		intent.putExtra("ARG_UID", uuid);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void gotToCompanyDetail(String id) {
		Intent intent = new Intent( getActivity(), CompanyDetailActivity.class );
		// The company id is passed as a String under CompanyId.
		intent.putExtra( "CompanyId",id);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void goToMatchDetail(String url) {
		Intent intent = new Intent( getActivity(), MatchDetailActivity.class );
		// The match detail screen is given a URL string under the url extra rather than an id.
		intent.putExtra("url", url);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
