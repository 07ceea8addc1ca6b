package com.obrora;

import androidx.leanback.widget.a0_2;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.n0_2;

public class PlaybackRowPresenter extends j0_2 {

  private int speed = 1;
  private boolean playbackEnabled = true;

  public PlaybackRowPresenter(a0_2 actionPresenter, n0_2 descriptionPresenter) {
    super(actionPresenter, descriptionPresenter);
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

  public PlaybackRowPresenter(n0_2 descriptionPresenter) {
    super(descriptionPresenter);
  }
}
