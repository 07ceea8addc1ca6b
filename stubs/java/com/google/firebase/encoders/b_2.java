// Stand-in for com.google.firebase.encoders.b_2, the obfuscated ObjectEncoder of
// firebase-encoders (not served): an encoder of T's fields into a c_2 (the encoder context).
// No member of it is called in the app.
package com.google.firebase.encoders;

public interface b_2<T> {
}
