/*
 * Standalone command-line tool, run through main on a desktop JVM rather than inside the app, that
 * deletes resource files by base name from one fixed directory. The names come from a single
 * newline-separated string. main splits it and, for each name, asks deleteFile to remove two
 * candidate files, one ending in .9.png and one in .xml. deleteFile removes a file only if it
 * exists and prints its path, so the console output lists what was found.
 */
package com.drabevik.quavolia.utils;

import java.io.File;

public class DeleteUnsedRes {

	/**
	 * Base names, one per line, with no extension or directory; every line ends with a newline,
	 * including the last. Both suffixes tried in main use this same list, so a name only matches
	 * files whose stem is exactly that text. To add an entry, add a line ending in a newline.
	 */
	static String res="light_blue_point\n" +
			"line\n" +
			"logo_bluetooth\n" +
			"logo_douban\n" +
			"logo_dropbox\n" +
			"logo_email\n" +
			"logo_evernote\n" +
			"logo_facebook\n" +
			"logo_facebookmessenger\n" +
			"logo_flickr\n" +
			"logo_foursquare\n" +
			"logo_googleplus\n" +
			"logo_instagram\n" +
			"logo_instapaper\n" +
			"logo_kaixin\n" +
			"logo_kakaostory\n" +
			"logo_kakaotalk\n" +
			"logo_laiwang\n" +
			"logo_laiwangmoments\n" +
			"logo_line\n" +
			"logo_linkedin\n" +
			"logo_mingdao\n" +
			"logo_pinterest\n" +
			"logo_pocket\n" +
			"logo_qq\n" +
			"logo_qzone\n" +
			"logo_renren\n" +
			"logo_shortmessage\n" +
			"logo_sinaweibo\n" +
			"logo_sohusuishenkan\n" +
			"logo_tencentweibo\n" +
			"logo_tumblr\n" +
			"logo_twitter\n" +
			"logo_vkontakte\n" +
			"logo_wechat\n" +
			"logo_wechatfavorite\n" +
			"logo_wechatmoments\n" +
			"logo_whatsapp\n" +
			"logo_yixin\n" +
			"logo_yixinmoments\n" +
			"logo_youdao\n" +
			"menu_arrow\n" +
			"menu_mall\n" +
			"number\n" +
			"pin\n" +
			"red\n" +
			"register_btn_deep_grey\n" +
			"register_btn_light_grey\n" +
			"scan_close\n" +
			"search\n" +
			"shares\n" +
			"skyblue_logo_baidutieba\n" +
			"skyblue_logo_baidutieba_checked\n" +
			"skyblue_logo_bluetooth\n" +
			"skyblue_logo_bluetooth_checked\n" +
			"skyblue_logo_douban\n" +
			"skyblue_logo_douban_checked\n" +
			"skyblue_logo_dropbox\n" +
			"skyblue_logo_dropbox_checked\n" +
			"skyblue_logo_email\n" +
			"skyblue_logo_email_checked\n" +
			"skyblue_logo_evernote\n" +
			"skyblue_logo_evernote_checked\n" +
			"skyblue_logo_facebook\n" +
			"skyblue_logo_facebook_checked\n" +
			"skyblue_logo_facebookmessenger\n" +
			"skyblue_logo_facebookmessenger_checked\n" +
			"skyblue_logo_flickr\n" +
			"skyblue_logo_flickr_checked\n" +
			"skyblue_logo_foursquare\n" +
			"skyblue_logo_foursquare_checked\n" +
			"skyblue_logo_googleplus\n" +
			"skyblue_logo_googleplus_checked\n" +
			"skyblue_logo_instagram\n" +
			"skyblue_logo_instagram_checked\n" +
			"skyblue_logo_instapaper\n" +
			"skyblue_logo_instapaper_checked\n" +
			"skyblue_logo_kaixin\n" +
			"skyblue_logo_kaixin_checked\n" +
			"skyblue_logo_kakaostory\n" +
			"skyblue_logo_kakaostory_checked\n" +
			"skyblue_logo_kakaotalk\n" +
			"skyblue_logo_kakaotalk_checked\n" +
			"skyblue_logo_laiwangmoments\n" +
			"skyblue_logo_laiwangmoments_checked\n" +
			"skyblue_logo_line\n" +
			"skyblue_logo_line_checked\n" +
			"skyblue_logo_linkedin\n" +
			"skyblue_logo_linkedin_checked\n" +
			"skyblue_logo_mingdao\n" +
			"skyblue_logo_mingdao_checked\n" +
			"skyblue_logo_neteasemicroblog\n" +
			"skyblue_logo_neteasemicroblog_checked\n" +
			"skyblue_logo_pinterest\n" +
			"skyblue_logo_pinterest_checked\n" +
			"skyblue_logo_pocket\n" +
			"skyblue_logo_pocket_checked\n" +
			"skyblue_logo_qq\n" +
			"skyblue_logo_qq_checked\n" +
			"skyblue_logo_qzone\n" +
			"skyblue_logo_qzone_checked\n" +
			"skyblue_logo_renren\n" +
			"skyblue_logo_renren_checked\n" +
			"skyblue_logo_shortmessage\n" +
			"skyblue_logo_shortmessage_checked\n" +
			"skyblue_logo_sinaweibo\n" +
			"skyblue_logo_sinaweibo_checked\n" +
			"skyblue_logo_sohumicroblog\n" +
			"skyblue_logo_sohumicroblog_checked\n" +
			"skyblue_logo_sohusuishenkan\n" +
			"skyblue_logo_sohusuishenkan_checked\n" +
			"skyblue_logo_tencentweibo\n" +
			"skyblue_logo_tencentweibo_checked\n" +
			"skyblue_logo_tumblr\n" +
			"skyblue_logo_tumblr_checked\n" +
			"skyblue_logo_twitter\n" +
			"skyblue_logo_twitter_checked\n" +
			"skyblue_logo_vkontakte\n" +
			"skyblue_logo_vkontakte_checked\n" +
			"skyblue_logo_wechat\n" +
			"skyblue_logo_wechat_checked\n" +
			"skyblue_logo_wechatfavorite\n" +
			"skyblue_logo_wechatfavorite_checked\n" +
			"skyblue_logo_wechatmoments\n" +
			"skyblue_logo_wechatmoments_checked\n" +
			"skyblue_logo_whatsapp\n" +
			"skyblue_logo_whatsapp_checked\n" +
			"skyblue_logo_yixin\n" +
			"skyblue_logo_yixin_checked\n" +
			"skyblue_logo_yixinmoments\n" +
			"skyblue_logo_yixinmoments_checked\n" +
			"skyblue_logo_youdao\n" +
			"skyblue_logo_youdao_checked\n" +
			"skyblue_platform_checked_disabled\n" +
			"ssdk_auth_title_back\n" +
			"ssdk_back_arr\n" +
			"ssdk_logo\n" +
			"ssdk_oks_yaoyiyao\n" +
			"ssdk_title_div\n" +
			"title_back\n" +
			"title_shadow\n" +
			"ssdk_oks_ptr_ptr\n" +
			"umeng_socialize_light_bar_bg_pad\n" +
			"umeng_socialize_nav_bar_bg_pad\n" +
			"umeng_socialize_oauth_check_off\n" +
			"umeng_socialize_oauth_check_on\n" +
			"umeng_socialize_share_music\n" +
			"umeng_socialize_share_pic\n" +
			"umeng_socialize_share_video\n" +
			"white\n" +
			"guide_jqm\n" +
			"guide_jqn\n" +
			"main_course_focus\n" +
			"main_course_normal\n" +
			"match_1\n" +
			"match_2\n" +
			"start\n" +
			"ssdk_oks_shake_to_share_back\n" +
			"base_slide_remain\n" +
			"base_slide_right_in\n" +
			"base_slide_right_out\n" +
			"nav_fade_in\n" +
			"nav_fade_out\n" +
			"slide_bottom_in\n" +
			"umeng_socialize_fade_in\n" +
			"umeng_socialize_fade_out\n" +
			"umeng_socialize_shareboard_animation_in\n" +
			"umeng_socialize_shareboard_animation_out\n" +
			"umeng_socialize_slide_in_from_bottom\n" +
			"umeng_socialize_slide_out_from_bottom\n" +
			"activity_guide\n" +
			"activity_login\n" +
			"activity_my_fans\n" +
			"activity_my_follow\n" +
			"activity_register\n" +
			"activity_selecttag\n" +
			"activity_user_detail\n" +
			"base\n" +
			"item_company_recruit_list\n" +
			"item_forumdetail_reply_list\n" +
			"item_forumhome_headline\n" +
			"item_my_favourite_handline\n" +
			"model_text_shortcutkeys\n" +
			"model_texts_shortcutkeys\n" +
			"popup_window_photo_option\n" +
			"skyblue_editpage\n" +
			"skyblue_editpage_at_layout\n" +
			"skyblue_editpage_inc_image_layout\n" +
			"skyblue_share_platform_list\n" +
			"skyblue_share_platform_list_item\n" +
			"strings\n" +
			"tabwighet\n" +
			"tb_munion_aditem\n" +
			"tb_munion_adview\n" +
			"umeng_update_dialog\n" +
			"videoview\n" +
			"view_forum_list_top_layout\n" +
			"view_forum_statistic_number\n" +
			"view_select_school_list\n" +
			"play_tab_bg_selector\n" +
			"main\n" +
			"classic_platform_corners_bg\n" +
			"guide_page_dot_default\n" +
			"guide_page_dot_focus\n" +
			"rec_bottom_left_round_white\n" +
			"rec_bottom_right_round_white\n" +
			"selector_playtab_middle\n" +
			"selector_voice\n" +
			"umeng_common_gradient_green\n" +
			"umeng_update_title_bg\n" +
			"umeng_common_download_notification\n";
	public static void main(String[] args) {
		// String.split drops trailing empty strings, so the final newline produces no empty name.
		// An empty name would otherwise turn into bare paths such as ".xml" in the directory.
		String[] names = res.split("\n");
		// Absolute Windows-style directory that ends with a separator, so plain concatenation
		// forms a full path. Where this directory does not exist, every exists check fails and
		// nothing is printed or removed.
		String projectPath="E:\\git\\Android-App-Client\\hisihi\\hisihi\\src\\main\\res\\layout\\";
		// Each name is tried with both suffixes independently, so one name may delete zero, one or
		// two files. For example, the entry line yields paths ending in line.9.png and line.xml.
		for (String name : names) {
			// Only these two suffixes are tried; files with the same stem and another extension,
			// such as a plain .png, are left alone.
			deleteFile(projectPath+name+".9.png");
			deleteFile(projectPath+name+".xml");
		}
	}
	
	/**
	 * Public and static, so it can also be called on its own with any full path.
	 */
	public static void deleteFile(String fileName){
		File file=new File(fileName);
		// A missing file is skipped silently, so a second run of the tool finds nothing and prints
		// nothing.
		if(file.exists()){
			// The boolean result of delete is ignored, so a printed path means the file existed,
			// not that removal succeeded.
			file.delete();
			// Printed after the delete attempt, one path per line on standard output.
			System.out.println(fileName);
		}
		
	}
}
