/*
 * Holds a description text and a list of EvaluationItem entries as a plain bean; @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public final class AppraiseDetail {
    private String describe = "";
    /**
     * No default, so getEvaluationList returns null until the setter runs.
     */
    private ArrayList<EvaluationItem> evaluationList;

    public final String getDescribe() {
        return describe;
    }

    public final void setDescribe(String describe) {
        this.describe = describe;
    }

    public final ArrayList<EvaluationItem> getEvaluationList() {
        return evaluationList;
    }

    public final void setEvaluationList(ArrayList<EvaluationItem> evaluationList) {
        this.evaluationList = evaluationList;
    }
}
