// Stand-in for Google sign-in: no Google service is asked; the host answers signInIntent with a result Intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The account that the result Intent carries in its extras; none means the user backed out. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN) == null) {
            return Tasks.forException(new ApiException(12501, "Sign-in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(GoogleSignInAccount.EXTRA_ID),
                data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN), data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME)));
    }
}
