package com.valronia.finance.coupon.choose;

import com.valronia.list.PageListView;
import com.valronia.customer.api.bean.Coupon;
import com.valronia.customer.api.bean.OrderPriceItem;

import java.util.ArrayList;

/**
 * 选择优惠券界面接口
 */
public interface CouponChooseView extends PageListView<Coupon>
{
    /**
     * 兑换成功：提示并重新加载列表
     * @param result 兑换结果
     */
    void onRedeemSuccess(Object result);

    /**
     * 显示优惠券数据
     * @param coupons 优惠券数据
     */
    void showCoupons(ArrayList<Coupon> coupons);

    /**
     * 加载失败，关闭进度框
     */
    void onLoadCouponsFailed();

    /**
     * 停止刷新，关闭进度框
     */
    void dismissLoading();

    /**
     * 获取总金额
     */
    String getTotalAmount();

    /**
     * 获取租期
     */
    String getTenancy();

    /**
     * 获取价格项列表
     */
    ArrayList<OrderPriceItem> getPriceItems();

    /**
     * 获取产品类型
     */
    String getProductType();

    /**
     * 获取取车门店ID
     */
    String getStoreId();

    /**
     * 获取车型 ID
     */
    String getModelId();

    /**
     * 获取交款方式
     */
    String getPaymentType();

    /**
     * 获取兑换码
     */
    String getRedemptionCode();
}
