/*
 * Assumed-role user, an arn and a role id, carried inside OSSRole of the storage token response.
 */
package com.valronia.thirdplatform.oss;

import android.support.annotation.Keep;

@Keep
public final class OSSAssumedRoleUser {

    private String arn;
    private String assumedRoleId;

    public final String getArn() {
        return arn;
    }

    public final void setArn(String arn) {
        this.arn = arn;
    }

    public final String getAssumedRoleId() {
        return assumedRoleId;
    }

    public final void setAssumedRoleId(String assumedRoleId) {
        this.assumedRoleId = assumedRoleId;
    }

}
