/*
 * Holds one evaluation type as an integer id plus name, description and default strings, with
 * plain getters and setters; @Keep keeps the class and its members through code shrinking.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class AppraiseType {
    /**
     * Boxed Integer starting at 0; every field has a non-null default, but each setter stores
     * whatever it is given, including null.
     */
    private Integer evaluationId = 0;
    private String evaluationName = "";
    private String evaluationDescribe = "";
    private String evaluationDefault = "";

    public final Integer getEvaluationId() {
        return evaluationId;
    }

    public final void setEvaluationId(Integer evaluationId) {
        this.evaluationId = evaluationId;
    }

    public final String getEvaluationName() {
        return evaluationName;
    }

    public final void setEvaluationName(String evaluationName) {
        this.evaluationName = evaluationName;
    }

    public final String getEvaluationDescribe() {
        return evaluationDescribe;
    }

    public final void setEvaluationDescribe(String evaluationDescribe) {
        this.evaluationDescribe = evaluationDescribe;
    }

    public final String getEvaluationDefault() {
        return evaluationDefault;
    }

    public final void setEvaluationDefault(String evaluationDefault) {
        this.evaluationDefault = evaluationDefault;
    }
}
