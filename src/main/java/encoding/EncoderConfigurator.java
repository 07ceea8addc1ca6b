/*
 * Registers an encoder for a class; the self-referencing T lets registerEncoder return the
 * implementing type, so calls can be chained.
 */
package encoding;

public interface EncoderConfigurator<T extends EncoderConfigurator<T>> {
    <U> T registerEncoder(Class<U> cls, com.google.firebase.encoders.b_2<? super U> encoder);
}
