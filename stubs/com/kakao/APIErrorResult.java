// Stand-in for the Kakao login SDK: the error of a failed user request.
package com.kakao;

public class APIErrorResult {
    private final String errorMessage;

    public APIErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
