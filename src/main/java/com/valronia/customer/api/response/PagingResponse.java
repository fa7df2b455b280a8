/*
 * A response whose payload is one page of items; getDataList returns that page's result list.
 */
package com.valronia.customer.api.response;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * 分页请求
 */
@Keep
public class PagingResponse<DataType> extends BaseResponse<PagingData<DataType>>
{
    public ArrayList<DataType> getDataList()
    {
        return data.result;
    }
}
