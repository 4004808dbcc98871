/*
 * Declares how a company detail screen receives data: the company, topic and recruitment lists
 * each with a count, a load-completed signal, and the delivery button state.
 */
package com.drabevik.quavolia.mvp.iview;

import com.drabevik.quavolia.network.entity.Company;
import com.quavolia.model.entity.ForumItem;
import com.drabevik.quavolia.network.entity.Recruitment;

import java.util.List;

public interface ICompanyDetailView {
    void setInfo(Company company);

    void setTopic(List<ForumItem> topics, int count);

    void setRecruit(List<Recruitment> recruitments, int count);

    void loadCompleted();

    void setDeliveryButton(boolean is_delivery);

    void setDeleiveryBackground(boolean delivered);
}
