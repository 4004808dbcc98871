/*
 * Turns a navigation Action into a new fragment by matching the action's type string against a
 * fixed chain of literal keys. The matching BaseFragment subclass is created and the same Action
 * is handed to it through setSerializable, so the fragment can read its own parameters from it
 * later. A null action, a null type or an unknown type produces no fragment, and the method
 * returns null. Keys are compared exactly and case-sensitively, and the branches are tested top to
 * bottom.
 */
package com.drabevik.quavolia.fragment;

import com.drabevik.quavolia.fragment.find.AllActivitiesFragment;
import com.drabevik.quavolia.fragment.find.EncyclopediaDetailFragment2;
import com.drabevik.quavolia.fragment.find.YellowPageFragment;
import com.drabevik.quavolia.fragment.find.recruit.CompanyDetailFragment;
import com.drabevik.quavolia.fragment.find.recruit.CompanyRequiresFragment;
import com.drabevik.quavolia.fragment.find.recruit.ExpectPostFragment;
import com.drabevik.quavolia.fragment.find.recruit.JobDetailsFragment;
import com.drabevik.quavolia.fragment.find.recruit.JobRequirementsFragment;
import com.drabevik.quavolia.fragment.login.AccountLoginFragment;
import com.drabevik.quavolia.fragment.login.QuavoliaAgreementFragment;
import com.drabevik.quavolia.fragment.login.RegisterOneFragment;
import com.drabevik.quavolia.fragment.login.RegisterTwoFragment;
import com.drabevik.quavolia.fragment.login.ResetPwdFragment;
import com.drabevik.quavolia.fragment.org.CommentListFragment;
import com.drabevik.quavolia.fragment.org.OrgEvaluateDetailFragment;
import com.drabevik.quavolia.fragment.org.OrgEvaluateListFragment;
import com.drabevik.quavolia.fragment.org.OrgGalleryFragment;
import com.drabevik.quavolia.manager.entity.Action;

/**
 * Holds only a static factory method, and the private constructor stops it from being
 * instantiated, so callers use FragmentFactory.createFragment directly.
 */
public final class FragmentFactory {
	private FragmentFactory(){
    }

    /**
     * Returns a fresh instance on each call and never caches one, so two calls with the same
     * action give two separate fragments. Callers must handle a null result for any type string
     * the chain does not list.
     */
    public static BaseFragment createFragment(Action action){
    	BaseFragment f=null;
    	// Starts as the empty string, not null, so the comparisons below still run when action is
    	// null. No key equals the empty string, so f stays null.
    	String acType="";
    	if(action!=null){
    		// If action.type is itself null, each literal.equals(null) returns false, and the
    		// result is again null.
    		acType=action.type;
    	}
    	// Each test calls equals on the literal rather than on acType, so a null acType only makes
    	// the test fail. Matching is exact: "OrgCountryUniversity" matches, but
    	// "orgCountryUniversity" or a value with trailing spaces falls through every branch and
    	// returns null.
    	if("OrgCountryUniversity".equals(acType)){
    		f=new OrgCountryUniversityFragment();
    		// action cannot be null here, because a non-empty acType can only have come from
    		// action.type. The fragment receives the whole Action object, not just its type.
    		f.setSerializable(action);
		}else if("UniversityDetailReserve".equals(acType)){
			f=new UniversityDetailReserveFragment();
    		f.setSerializable(action);
		}else if("MyFavourite".equals(acType)){
			f=new FavouriteFragment();
			f.setSerializable(action);
		}else if("TopicList".equals(acType)){
			f=new TopicListFragment();
			f.setSerializable(action);
		}else if("TopicDetail".equals(acType)){
			f=new TopicDetailFragment();
			f.setSerializable(action);
		}else if("InvitationList".equals(acType)){
			// Keys are not always the fragment's class name, so finding a fragment's key means
			// searching this chain. Here "InvitationList" creates MyTopicFragment.
			f=new MyTopicFragment();
			f.setSerializable(action);
		}else if("CouponDetailInstruction".equals(acType)){
			f=new CouponDetailInstructionFragment();
			f.setSerializable(action);
		}else if("CouponDetail".equals(acType)){
			f=new CouponDetailFragment();
			f.setSerializable(action);
		}else if("AccountLogin".equals(acType)){
			f=new AccountLoginFragment();
			f.setSerializable(action);
		}else if("ResetPwd".equals(acType)){
			f=new ResetPwdFragment();
			f.setSerializable(action);
		}else if("PhoneRegisterOne".equals(acType)){
			f=new RegisterOneFragment();
			f.setSerializable(action);
		}else if("PhoneRegisterTwo".equals(acType)){
			f=new RegisterTwoFragment();
			f.setSerializable(action);
		}else if("quavoliaAgreement".equals(acType)){
			f=new QuavoliaAgreementFragment();
			f.setSerializable(action);
		}else if("OrgDetailTeacher".equals(acType)){
			f=new OrgDetailTeacherFragment();
			f.setSerializable(action);
		}else if("SpecialOffersActivity".equals(acType)){
			f=new SpecialOffersActivityFragment();
			f.setSerializable(action);
		}else if("UniversityDetailPhoto".equals(acType)){
			f=new UniversityDetailPhotoFragment();
			f.setSerializable(action);
		}else if("MyAttentionListFragment".equals(acType)){
			f=new MyAttentionListFragment();
			f.setSerializable(action);
		}else if("ForumDetail".equals(acType)){
			f=new ForumDetailFragment();
			f.setSerializable(action);
		}else if("PostTopic".equals(acType)){
			f=new PostTopicFragment();
			f.setSerializable(action);
		}
		else if ("Find".equals(acType)|| "FindContentFragment".equals(acType)) {
			f = new FindContentFragment();
			f.setSerializable(action);
		}else if ("Mine".equals(acType)) {
			f = new MyFragment();
			f.setSerializable(action);
		}
		else if ("FindOrg".equals(acType)) {
			f = new FindOrgFragment();
			f.setSerializable(action);
		} else if ("HostEnvironment".equals(acType)) {
			f = new HostEnvironmentFragment();
			f.setSerializable(action);
		}
		else if ("ChooseMajorOrgList".equals(acType)) {
			f = new ChooseMajorOrgListFragment();
			f.setSerializable(action);
		}else if ("RankingOrgList".equals(acType)) {
			f = new RankingOrgListFragment();
			f.setSerializable(action);
		}else if ("ChoiceCity".equals(acType)) {
			f = new ChoiceCityFragment();
			f.setSerializable(action);
		} else if ("OrderConfirmFragment".equals(acType)) {
			f = new OrderConfirmFragment();
			f.setSerializable(action);
		}else if ("OrderListFragment".equals(acType)) {
			f = new OrderListFragment();
			f.setSerializable(action);
		} else if ("MessageCenterFragment".equals(acType)) {
			f = new MessageCenterFragment();
			f.setSerializable(action);
		} else if ("ContactFragment".equals(acType)) {
			f = new ContactFragment();
			f.setSerializable(action);
		} else if ("GroupListFragment".equals(acType)) {
			f = new GroupListFragment();
			f.setSerializable(action);
		} else if ("OrderDetailFragment".equals(acType)) {
			f = new OrderDetailFragment();
			f.setSerializable(action);
		}else if ("OrderOperateSuccessFragment".equals(acType)) {
			f = new OrderOperateSuccessFragment();
			f.setSerializable(action);
		}else if ("AllActivitiesFragment".equals(acType)) {
			f = new AllActivitiesFragment();
			f.setSerializable(action);
		}else if ("YellowPageFragment".equals(acType)) {
			f = new YellowPageFragment();
			f.setSerializable(action);
		}else if ("RebateListFragment".equals(acType)) {
			f = new RebateListFragment();
			f.setSerializable(action);
		}else if ("StudentWorksFragment".equals(acType)) {
			f = new StudentWorksFragment();
			f.setSerializable(action);
		}else if ("OrgGalleryFragment".equals(acType)) {
			f = new OrgGalleryFragment();
			f.setSerializable(action);
		}else if ("OrgEvaluateListFragment".equals(acType)) {
			f = new OrgEvaluateListFragment();
			f.setSerializable(action);
		}else if ("OrgWriteEvaluateFragment".equals(acType)) {
			f = new OrgWriteEvaluateFragment();
			f.setSerializable(action);
		}else if ("OrgEvaluateDetailFragment".equals(acType)) {
			f = new OrgEvaluateDetailFragment();
			f.setSerializable(action);
		}else if ("CommentListFragment".equals(acType)) {
			f = new CommentListFragment();
			f.setSerializable(action);
		}else if ("QuestionListFragment".equals(acType)) {
			f = new QuestionListFragment();
			f.setSerializable(action);
		}else if ("ExpectPostFragment".equals(acType)) {
			f = new ExpectPostFragment();//期望从事的岗位
			f.setSerializable(action);
		}else if ("EncyclopediaDetailFragment2".equals(acType)) {
			f = new EncyclopediaDetailFragment2();
			f.setSerializable(action);
		}else if ("JobRequirementsFragment".equals(acType)) {
			f = new JobRequirementsFragment();
			f.setSerializable(action);
		}else if ("CompanyRequiresFragment".equals(acType)) {
			f = new CompanyRequiresFragment();
			f.setSerializable(action);
		}else if ("JobDetailsFragment".equals(acType)) {
			f = new JobDetailsFragment();
			f.setSerializable(action);
		}else if ("CompanyDetailFragment".equals(acType)) {
			f = new CompanyDetailFragment();
			f.setSerializable(action);
		}else if ("WeChatClassroomListFragment".equals(acType)) {
			f = new WeChatClassroomListFragment();
			f.setSerializable(action);
		}else if ("OrgHomeSearchTypeFragment".equals(acType)) {
			f = new OrgHomeSearchTypeFragment();
			f.setSerializable(action);
		}
		else if ("WeChatClassroomFragment".equals(acType)) {
			f = new WeChatClassroomFragment();
			f.setSerializable(action);
		}
    	// f is null whenever no branch matched, for example for an unknown type such as "Settings"
    	// or when action was null.
    	return f;
    }
}
