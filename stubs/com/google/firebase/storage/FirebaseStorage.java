// Stand-in for Firebase Storage (firebase-storage is not served and its server can't be had): a
// working replacement, not the real library. Objects are files under one folder of this machine:
// the folder named by the system property firebase.storage.dir, else <app filesDir>/firebase-storage.
package com.google.firebase.storage;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.util.concurrent.Callable;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String location) {
        return new StorageReference("").child(location);
    }

    /** The running Application; getInstance() is given no Context, so it is looked up as the framework holds it. */
    static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running Application", e);
        }
    }

    static File folder() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir != null ? new File(dir) : new File(application().getFilesDir(), "firebase-storage");
    }

    /** Runs the work later on the main thread and completes the Task with its result, as the real service answers later. */
    static <T> Task<T> later(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<T>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(work.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}
