/*
 * Carries a boolean result flag and an integer version count, both primitives, so they read false
 * and 0 until set.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class CheckAreaDataVersion {
    private boolean isResult;
    private int versions;

    public final boolean isResult() {
        return isResult;
    }

    public final void setResult(boolean isResult) {
        this.isResult = isResult;
    }

    public final int getVersions() {
        return versions;
    }

    public final void setVersions(int versions) {
        this.versions = versions;
    }
}
