package com.drabevik.quavolia.mvp.ipresenter;

import com.drabevik.quavolia.activity.discovery.CompanyDetailActivity;

/**
 * Company detail presenter. Paged loads take a CompanyDetailActivity.Page to say which list they
 * act on.
 */
public interface ICompanyDetailPresenter {
    /**
     * 加载公司信息
     *
     * @param companyId
     */
    void loadComany(String companyId);

    /**
     * The session id is stored and read back through this pair.
     */
    void setSession_id(String session_id);

    String getSession_id();

    /**
     * 获取并刷新Topic
     *
     * @param page
     */
    void loadFirstPage(CompanyDetailActivity.Page page);

    void loadNextPage(CompanyDetailActivity.Page page);

    /**
     * 第一次获取话题
     *
     * @param companyId
     */
    public void loadTopic(String companyId);

    /**
     * 第一次获取招聘信息
     *
     * @param companyId
     */
    void loadRecruit(String companyId);

    /**
     * 记录当前刷新帖子的页码
     *
     * @return
     */
    public int getTopic_page();

    /** The page of postings being loaded, 1 for the first. */
    public int getRecruit_page();

    /**
     * 投递简历
     *
     * @param company_id
     */
    void doDelivery(String company_id);
}
