/*
 * Role part of the storage token response, nested in OSSInfo. It groups the assumed-role user, the
 * credentials object and a request id, and each field has a plain getter and setter with no
 * checks.
 */
package com.valronia.thirdplatform.oss;

import android.support.annotation.Keep;

@Keep
public final class OSSRole {

    private OSSAssumedRoleUser assumedRoleUser;
    private OSSCredentials credentials;
    private String requestId;

    public final OSSAssumedRoleUser getAssumedRoleUser() {
        return assumedRoleUser;
    }

    public final void setAssumedRoleUser(OSSAssumedRoleUser assumedRoleUser) {
        this.assumedRoleUser = assumedRoleUser;
    }

    public final OSSCredentials getCredentials() {
        return credentials;
    }

    public final void setCredentials(OSSCredentials credentials) {
        this.credentials = credentials;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
