/*
 * Data of the storage token response returned by OssApi.getOssToken: an expiry value, the role
 * response with credentials, and the endpoint. Its fields are exposed through plain getters and
 * setters without checks.
 */
package com.valronia.thirdplatform.oss;

import android.support.annotation.Keep;

/**
 * OSS Info
 */
@Keep
public final class OSSInfo {

    // 过期时间
    private int expireTime;
    // 角色响应信息
    private OSSRole roleResponse;
    // 节点
    private String endPoint;

    public final int getExpireTime() {
        return expireTime;
    }

    public final void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public final OSSRole getRoleResponse() {
        return roleResponse;
    }

    public final void setRoleResponse(OSSRole roleResponse) {
        this.roleResponse = roleResponse;
    }

    public final String getEndPoint() {
        return endPoint;
    }

    public final void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

}
