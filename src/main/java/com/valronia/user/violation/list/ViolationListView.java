package com.valronia.user.violation.list;

import com.valronia.list.PageListView;
import com.valronia.customer.api.bean.Violations;

/**
 * Describe:违章列表界面View
 */
public interface ViolationListView extends PageListView<Violations> {

    /**
     * 获取违章状态
     * @return 违章状态
     */
    String getViolationStatus();
}
