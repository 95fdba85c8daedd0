// Stand-in for Firebase's ValueEventListener, part of the in-memory Realtime Database replacement
// in stubs/ (not the real library).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
