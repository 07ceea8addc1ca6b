/*
 * A Leanback ListRow that also carries a playback speed and an enabled flag, which default to 1
 * and true; this class only stores and returns them and never reads them.
 */
package com.obrora;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class PlaybackRowPresenter extends ListRow {

  /**
   * Accepts any int, including zero or negative values, because setSpeed does no checking.
   */
  private int speed = 1;
  private boolean playbackEnabled = true;

  public PlaybackRowPresenter(HeaderItem header, ObjectAdapter adapter) {
    super(header, adapter);
  }

  public boolean isPlaybackEnabled() {
    return playbackEnabled;
  }

  public int getSpeed() {
    return speed;
  }

  public void setPlaybackEnabled(boolean playbackEnabled) {
    this.playbackEnabled = playbackEnabled;
  }

  public void setSpeed(int speed) {
    this.speed = speed;
  }

  public PlaybackRowPresenter(ObjectAdapter adapter) {
    super(adapter);
  }
}
