package time;

/**
 * Time source of the analytics pieces: Play services' own clock.
 */
public interface Clock extends com.google.android.gms.common.util.Clock {
}
