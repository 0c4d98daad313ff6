// Stand-in for the Kakao login SDK: session state callbacks.
package com.kakao;

import com.kakao.exception.KakaoException;

public interface SessionCallback {
    void onSessionOpening();

    void onSessionOpened();

    void onSessionClosed(KakaoException exception);
}
