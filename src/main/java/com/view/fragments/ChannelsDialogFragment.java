/*
 * Full-screen dialog that lists an EPG controller's channels in a horizontal RecyclerView and
 * scrolls so the selected channel is in view. The controller comes from newInstance or, when
 * absent, from the hosting MainActivity's epgManager, and it backs the adapter. onCreateView
 * builds the list, swaps in an empty message when there are no channels, styles and shows the
 * dialog window, and makes a D-pad up press dismiss it.
 */
package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tv.ui.ChannelsAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvitra.epg.EpgController;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

public class ChannelsDialogFragment extends DialogFragment {
    private Unbinder unbinder;
    @BindView(R.id.empty_message)
    TextView emptyMessage;
    private RecyclerView channelRecyclerView;
    /**
     * Held only in this field, not in the arguments, so a fragment rebuilt by the system starts
     * with null and onCreateView falls back to the activity's controller.
     */
    private EpgController channelData;


    private Context appContext;

    public static ChannelsDialogFragment newInstance(EpgController controller) {
        ChannelsDialogFragment channelsDialogFragment = new ChannelsDialogFragment();
        Bundle args = new Bundle();
        // The bundle stays empty; nothing about the controller is saved in it.
        channelsDialogFragment.setArguments(args);
        channelsDialogFragment.setChannelData(controller);
        return channelsDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // First the attaching context, then replaced in onCreate by the application context, which
        // the layout manager and the color lookup use.
        appContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* App Context */
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (channelData == null) {
            // The host must be MainActivity; any other host fails this cast.
            channelData = ((MainActivity) getActivity()).epgManager;
        }
        View view = inflater.inflate(R.layout.menu_channels_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        channelRecyclerView = view.findViewById(R.id.channel_recycler_view);
        LinearLayoutManager epgChannelsLayoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        channelRecyclerView.setHasFixedSize(true);
        channelRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        channelRecyclerView.setLayoutManager(epgChannelsLayoutManager);
        channelRecyclerView.setNestedScrollingEnabled(false);
        channelRecyclerView.setAdapter(new ChannelsAdapter(getChannelData(), getActivity()));
        channelRecyclerView.setItemViewCacheSize(20);
        channelRecyclerView.setDrawingCacheEnabled(true);

        // Finds the selected channel by identity. An index above 5 scrolls to three items earlier,
        // e.g. index 8 goes to position 5 so neighbors show before it; indices 0 to 5 leave the
        // list at its start.
        for (int i = 0; i < channelData.getChannels().size(); i++) {
            if (channelData.getChannels().get(i) == channelData.getSelectedChannel()) {
                channelData.setSelectedChannel(channelData.getSelectedChannel());
                if(i>5) {
                    channelRecyclerView.scrollToPosition(i-3);
                }
            }
        }

        // An empty channel list hides the RecyclerView and shows the empty message instead.
        if(channelData.getChannels().isEmpty()){
            emptyMessage.setVisibility(View.VISIBLE);
            channelRecyclerView.setVisibility(View.GONE);
        }

        ColorDrawable drawable = new ColorDrawable(appContext.getResources().getColor(R.color.black_blend_light));
        getDialog().getWindow().setBackgroundDrawable(drawable);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setContentView(R.layout.menu_channels_dialog);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clears only the blur-behind flag and keeps the other window flags.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(lp);
        // Stretches the window to fill the screen in both directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().show();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // D-pad up closes the dialog; returning false leaves every key, this one included,
                // to the dialog's normal handling.
                if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP){
                    dismiss();
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears emptyMessage after the base class has torn down the view.
        unbinder.unbind();
    }

    public EpgController getChannelData() {
        return channelData;
    }

    public void setChannelData(EpgController channelData) {
        this.channelData = channelData;
    }
}
