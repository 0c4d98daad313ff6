// Stand-in for the Kakao AdFit SDK: the error a failed ad load reports.
package com.kakao.adfit.publisher.impl;

public class AdError {
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AdError " + code;
    }
}
