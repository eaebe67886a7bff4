/*
 * Pairs a result string with a description, both empty at first. Each setter returns this, so new
 * ArbitrationResult().setResultString(a).setDescription(b) builds one in a single expression.
 */
package com.tallalia.integralmall.entity;

public class ArbitrationResult {


    String resultString = "";
    String description = "";

    public String getResultString() {
        return resultString;
    }

    public ArbitrationResult setResultString(String resultString) {
        this.resultString = resultString;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ArbitrationResult setDescription(String description) {
        this.description = description;
        return this;
    }

}
