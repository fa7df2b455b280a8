/*
 * A data holder for one temporary credential set: access key id, access key secret, security token
 * and expiration, each read and written through its own getter and setter. @Keep keeps the class
 * and its member names through code shrinking, which reflective JSON mapping needs. OssUploader
 * passes the first three to the SDK's STS credential provider, and the expiration stays a raw
 * string.
 */
package com.valronia.thirdplatform.oss;

import android.support.annotation.Keep;

/**
 * Temporary (STS) credentials for the object storage, as oss/token.json hands them out.
 */
@Keep
public final class OSSCredentials {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;

    public final String getAccessKeyId() {
        return accessKeyId;
    }

    public final void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public final String getAccessKeySecret() {
        return accessKeySecret;
    }

    public final void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public final String getSecurityToken() {
        return securityToken;
    }

    public final void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public final String getExpiration() {
        return expiration;
    }

    public final void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
