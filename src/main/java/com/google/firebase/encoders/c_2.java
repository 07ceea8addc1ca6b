/*
 * Interface for writing an object, long or int value under a field descriptor; each call returns a
 * c_2, so calls can be chained.
 */
package com.google.firebase.encoders;

import java.io.IOException;

import encoding.FieldDescriptor;

public interface c_2 {
    c_2 a(FieldDescriptor field, Object obj) throws IOException;

    c_2 b(FieldDescriptor field, long j) throws IOException;

    c_2 c(FieldDescriptor field, int j) throws IOException;
}
