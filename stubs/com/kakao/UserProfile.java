// Stand-in for the Kakao login SDK: the signed-in user's profile.
package com.kakao;

public class UserProfile {
    private final long id;

    UserProfile(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
