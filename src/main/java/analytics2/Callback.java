/*
 * Deprecated interface pairing a count getter with a send taking a path.
 */
package analytics2;

@Deprecated
public interface Callback {

  @Deprecated
  public int getCount();

  @Deprecated
  public void send(String path);
}
