// Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    final String password;
    private boolean verified;

    FirebaseUser(String uid, String password, boolean verified) {
        this.uid = uid;
        this.password = password;
        this.verified = verified;
    }

    public String getUid() {
        return uid;
    }

    public boolean isEmailVerified() {
        return verified;
    }

    /** Stands for the mail and the user's click on its link: the account becomes verified. */
    public Task<Void> sendEmailVerification() {
        return FirebaseAuth.later(() -> {
            verified = true;
            return null;
        });
    }
}
