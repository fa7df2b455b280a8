package com.valronia.customer.api.response;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * 分页数据
 */
@Keep
public class PagingData<DataType>
{
    /** 当前页 */
    public int page;
    /** 每页请求数量 */
    public int pageSize;
    /** 总页数 */
    public int pages;
    /** 总记录数 */
    public int total;
    /** 下一页 */
    public int nextPageNo;
    /** 上一页 */
    public int prePageNo;
    /** 起始记录数 */
    public int startNo;
    /** 结束记录数 */
    public int endNo;
    /** item列表数据 */
    public ArrayList<DataType> result;
}
