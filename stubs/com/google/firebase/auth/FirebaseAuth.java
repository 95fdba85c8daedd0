// Stand-in for Firebase Authentication: accounts live in memory for this process, no server is asked.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    /**
     * Held only in this object, so it starts as null in each new process; the real FirebaseAuth
     * keeps the signed-in user across app restarts.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return later(() -> {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) throw new Exception("The email address is badly formatted.");
            if (password.length() < 6) throw new Exception("The password must be at least 6 characters long.");
            if (accounts.containsKey(email)) throw new Exception("This email address is already in use by another account.");
            return signIn(newAccount(email, password, false));
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return later(() -> {
            FirebaseUser user = accounts.get(email);
            if (user == null) throw new Exception("There is no account for this email address.");
            if (!password.equals(user.password)) throw new Exception("The password is wrong.");
            return signIn(user);
        });
    }

    /** The id token of a Google credential names the Google account's email address. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return later(() -> {
            if (credential.idToken == null) throw new Exception("The credential has no id token.");
            FirebaseUser user = accounts.get(credential.idToken);
            return signIn(user != null ? user : newAccount(credential.idToken, null, true));
        });
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        // Sends no mail, unlike the real call: the Task only fails when no account has this email.
        return later(() -> {
            if (!accounts.containsKey(email)) throw new Exception("There is no account for this email address.");
            return null;
        });
    }

    public void signOut() {
        currentUser = null;
    }

    private FirebaseUser newAccount(String email, String password, boolean verified) {
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), password, verified);
        accounts.put(email, user);
        return user;
    }

    private AuthResult signIn(FirebaseUser user) {
        currentUser = user;
        return new AuthResult(user);
    }

    /** Runs the work later on the main thread, as the service's answer arrives, and completes the Task with it. */
    static <T> Task<T> later(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
