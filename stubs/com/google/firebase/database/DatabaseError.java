// Part of the in-memory Realtime Database replacement: a failed read. The in-memory tree never fails
// a read, so nothing creates one; the class is here for the listeners' signature.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
