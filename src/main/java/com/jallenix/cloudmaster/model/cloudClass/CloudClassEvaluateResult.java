/*
 * A Serializable holder of a score, kept as a String rather than a number.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import java.io.Serializable;

public class CloudClassEvaluateResult implements Serializable {

    private String score;

    public String getScore() {
        return score;
    }
}
