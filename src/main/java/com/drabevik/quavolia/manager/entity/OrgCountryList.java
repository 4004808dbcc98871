package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

/**留学机构界面的国家的列表*/
public class OrgCountryList implements Serializable {
	/**id*/
	public String id;
	/**名称*/
	public String name;
	/**图标*/
	public String logo_url;
	/**招生总计*/
	public String enroll_total_count;
	/**大学总数*/
	public String university_total_count;
	
	/**位置*/
	public int pos;
}
