// Stand-in for the Kakao login SDK: the error a closed session reports.
package com.kakao.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
