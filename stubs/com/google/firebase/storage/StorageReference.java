// Stand-in for Firebase Storage's StorageReference, part of the working replacement in stubs/ (not
// the real library): a path to one object, kept as a file under FirebaseStorage's folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder result = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (result.length() > 0) result.append('/');
            result.append(segment);
        }
        return new StorageReference(result.toString());
    }

    private File file() {
        return new File(FirebaseStorage.folder(), path);
    }

    /** Stores the content behind the Uri, read through the application's ContentResolver. */
    public UploadTask putFile(final Uri uri) {
        return new UploadTask(FirebaseStorage.later(new Callable<UploadTask.TaskSnapshot>() {
            @Override
            public UploadTask.TaskSnapshot call() throws IOException {
                InputStream in = FirebaseStorage.application().getContentResolver().openInputStream(uri);
                if (in == null) throw new FileNotFoundException("Cannot read " + uri);
                try {
                    return store(in);
                } finally {
                    in.close();
                }
            }
        }));
    }

    public UploadTask putBytes(final byte[] bytes) {
        return new UploadTask(FirebaseStorage.later(new Callable<UploadTask.TaskSnapshot>() {
            @Override
            public UploadTask.TaskSnapshot call() throws IOException {
                return store(new java.io.ByteArrayInputStream(bytes));
            }
        }));
    }

    private UploadTask.TaskSnapshot store(InputStream in) throws IOException {
        File file = file();
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
        // The snapshot carries nothing about the upload, unlike the real one with its metadata and
        // byte counts.
        return new UploadTask.TaskSnapshot();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }

    /** The stored bytes; fails when the object is missing or larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(final long maxDownloadSizeBytes) {
        return FirebaseStorage.later(new Callable<byte[]>() {
            @Override
            public byte[] call() throws IOException {
                // A missing object fails with FileNotFoundException here; the real Task fails with
                // a StorageException whose code is ERROR_OBJECT_NOT_FOUND.
                File file = existing();
                if (file.length() > maxDownloadSizeBytes) {
                    throw new IOException(path + " is larger than " + maxDownloadSizeBytes + " bytes");
                }
                InputStream in = new FileInputStream(file);
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(in, out);
                    return out.toByteArray();
                } finally {
                    in.close();
                }
            }
        });
    }

    public Task<Void> delete() {
        return FirebaseStorage.later(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                if (!existing().delete()) throw new IOException("Cannot delete " + path);
                return null;
            }
        });
    }

    /** The Uri of the stored file. */
    public Task<Uri> getDownloadUrl() {
        return FirebaseStorage.later(new Callable<Uri>() {
            @Override
            public Uri call() throws IOException {
                // Gives a file: Uri pointing to the local copy, where the real call gives an https
                // download URL.
                return Uri.fromFile(existing());
            }
        });
    }

    private File existing() throws FileNotFoundException {
        File file = file();
        if (!file.isFile()) throw new FileNotFoundException("Object does not exist at location: " + path);
        return file;
    }
}
