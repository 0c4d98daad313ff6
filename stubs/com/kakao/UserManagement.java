// Stand-in for the Kakao login SDK: user requests, answered with the profile id the system property kakao.user.id gives.
package com.kakao;

import java.util.Map;

import standin.StandIns;

/**
 * With the session closed both requests fail as closed. Without the property the user counts as
 * not signed up (and the update fails).
 */
public class UserManagement {
    public static final String USER_ID_PROPERTY = "kakao.user.id";

    public static void requestMe(final MeResponseCallback callback) {
        StandIns.post(new Runnable() {
            @Override
            public void run() {
                String id = System.getProperty(USER_ID_PROPERTY);
                if (!Session.getCurrentSession().isOpened()) {
                    callback.onSessionClosedFailure(new APIErrorResult("session closed"));
                } else if (id == null) {
                    callback.onNotSignedUp();
                } else {
                    callback.onSuccess(new UserProfile(Long.parseLong(id)));
                }
            }
        });
    }

    public static void requestUpdateProfile(final UpdateProfileResponseCallback callback, final Map<String, String> properties) {
        StandIns.post(new Runnable() {
            @Override
            public void run() {
                String id = System.getProperty(USER_ID_PROPERTY);
                if (!Session.getCurrentSession().isOpened()) {
                    callback.onSessionClosedFailure(new APIErrorResult("session closed"));
                } else if (id == null) {
                    callback.onFailure(new APIErrorResult("not signed up"));
                } else {
                    StandIns.record("Kakao", "updateProfile " + properties);
                    callback.onSuccess(Long.parseLong(id));
                }
            }
        });
    }
}
