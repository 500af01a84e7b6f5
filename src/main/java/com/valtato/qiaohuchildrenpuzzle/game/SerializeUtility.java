/*
 * Turns a Serializable object into single-line Base64 of its Java serialized bytes, and back
 * again; null passes through both ways as null. Text that is not valid Base64 is rethrown as
 * IOException, so bad text and stream errors reach the caller as the same exception type, with
 * ClassNotFoundException kept separate.
 */
package com.valtato.qiaohuchildrenpuzzle.game;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization as Base64 text that SharedPreferences can hold.
 */
public class SerializeUtility {

    public static String serializeString(Object object) throws IOException {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // An object graph holding a value that is not serializable throws
        // NotSerializableException, which is an IOException.
        out.writeObject(object);
        // Closing flushes the object stream, so the byte array is complete before it is encoded.
        out.close();
        // NO_WRAP keeps the text on one line, with no newline breaks inserted.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserializeString(String value) throws IOException, ClassNotFoundException {
        if (value == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(value, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Base64.decode reports bad input with IllegalArgumentException; wrapping it keeps
            // this method to its declared exceptions.
            throw new IOException(e);
        }
        // Valid Base64 that holds no serialization stream fails here with
        // StreamCorruptedException, which is also an IOException.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
