/*
 * Pairs an evaluation id with a grade, both boxed Integers, for one rating entry.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class Evaluation {
    private Integer evaluationId = 0;
    /**
     * The grade starts at 5 while the id starts at 0, so an untouched entry carries grade 5.
     */
    private Integer evaluationGrade = 5;

    public final Integer getEvaluationId() {
        return evaluationId;
    }

    public final void setEvaluationId(Integer evaluationId) {
        this.evaluationId = evaluationId;
    }

    public final Integer getEvaluationGrade() {
        return evaluationGrade;
    }

    public final void setEvaluationGrade(Integer evaluationGrade) {
        this.evaluationGrade = evaluationGrade;
    }
}
