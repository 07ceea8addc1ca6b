/*
 * Binds ten views of a ChannelsFragment layout to its fields by id and clears them again on
 * unbind. The constructor assigns each field from the root view, using a typed lookup for the
 * progress bar, layouts, text, RecyclerView and event preview, and an untyped one for the two
 * fields that are plain View. unbind detaches from the fragment before nulling the fields, so each
 * instance can be unbound only once.
 */
package com.view.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import binding.ButterKnifeUtils;

import butterknife.Unbinder;

import com.syvitra.epg.EPGEventPreview;
import com.toddnet.tv.R;

public class ChannelsFragment_ViewBinding implements Unbinder {
  private ChannelsFragment target;

  public ChannelsFragment_ViewBinding(ChannelsFragment target, View source) {
    this.target = target;

    target.progressBar = ButterKnifeUtils.findRequiredViewAsType(source, R.id.progress_bar_channels, "field 'progressBar'", ProgressBar.class);
    target.videoPlayerViewLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.video_player_view, "field 'videoPlayerViewLayout'", RelativeLayout.class);
    // The left player view and the loading overlay are taken as plain View, so a widget of any
    // type with these ids fits.
    target.leftPlayerViewLayout = ButterKnifeUtils.findRequiredView(source, R.id.left_player_view, "field 'leftPlayerViewLayout'");
    target.epgAndData = ButterKnifeUtils.findRequiredViewAsType(source, R.id.epgAndData, "field 'epgAndData'", LinearLayout.class);
    // The event preview is an EPG view type, cast through the same typed lookup.
    target.eventData = ButterKnifeUtils.findRequiredViewAsType(source, R.id.eventData, "field 'eventData'", EPGEventPreview.class);
    target.layoutChannelNumbers = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layoutChannelNumbers, "field 'layoutChannelNumbers'", RelativeLayout.class);
    target.txtChannelNumbers = ButterKnifeUtils.findRequiredViewAsType(source, R.id.txtChannelNumbers, "field 'txtChannelNumbers'", TextView.class);
    target.channelListChooser = ButterKnifeUtils.findRequiredViewAsType(source, R.id.channelListChooser, "field 'channelListChooser'", RecyclerView.class);
    target.choosersHolder = ButterKnifeUtils.findRequiredViewAsType(source, R.id.choosersHolder, "field 'choosersHolder'", LinearLayout.class);
    target.carouselElementLoadingBlackOverlay = ButterKnifeUtils.findRequiredView(source, R.id.carouselElementLoadingBlackOverlay, "field 'carouselElementLoadingBlackOverlay'");
  }

  @Override
  public void unbind() {
    ChannelsFragment target = this.target;
    // Guards against a second unbind, since the target reference is gone after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view lets the fragment outlive its layout without keeping the views alive.
    target.progressBar = null;
    target.videoPlayerViewLayout = null;
    target.leftPlayerViewLayout = null;
    target.epgAndData = null;
    target.eventData = null;
    target.layoutChannelNumbers = null;
    target.txtChannelNumbers = null;
    target.channelListChooser = null;
    target.choosersHolder = null;
    target.carouselElementLoadingBlackOverlay = null;
  }
}
