// Stand-in for Firebase's DatabaseError, part of the in-memory Realtime Database replacement in
// stubs/ (not the real library). The in-memory tree never cancels a read, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new RuntimeException(message);
    }
}
