// Stand-in for Google sign-in's account (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    /** Extras of the Intent that answers signInIntent. The id token names the account's email address. */
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";

    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
