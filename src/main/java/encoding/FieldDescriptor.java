package encoding;

/**
 * Names one field that an encoder writes (firebase-encoders' FieldDescriptor).
 */
public final class FieldDescriptor {
}
