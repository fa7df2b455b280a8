/*
 * Wraps each API reply in a status code, message, server timestamp and typed payload; callers test
 * the code with the success and token-invalid checks before reading data.
 */
package com.valronia.customer.api.response;

import android.support.annotation.Keep;

/**
 * API服务器返回的基本数据
 */
@Keep
public class BaseResponse<DataType>
{
    /** 请求成功是的状态码 */
    private static final int CODE_SUCCESS = 0;
    /** Token无效时的状态码 */
    private static final int CODE_TOKEN_INVALID = 401;

    /** 状态码：0成功，401无效的Token */
    public int code;
    /** 状态码描述 */
    public String msg;
    /** 从服务器获取的时间戳 */
    public long timeStamp;
    /**  数据的负载，因实际情况不同类型也不同 */
    public DataType data;

    /**
     * @return 判断请求是否成功
     */
    public boolean isRequestSuccess()
    {
        return CODE_SUCCESS == code;
    }

    /**
     * @return 判断Token是否已经失效
     */
    public boolean isTokenInvalid()
    {
        return CODE_TOKEN_INVALID == code;
    }

    /**
     * 判断指定状态码是否表示Token无效
     */
    public static boolean isTokenInvalid(final int code)
    {
        // The static form tests a bare status code, such as 401, without needing a response
        // object.
        return CODE_TOKEN_INVALID == code;
    }
}
