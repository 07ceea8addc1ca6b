/*
 * Shows a full-screen dialog with a horizontal, focusable row of video assets fed by a
 * fragment-scoped AssetVodListViewModel. onCreateView binds the views, styles the dialog window
 * and builds the list with its adapter and scroll listener. onActivityCreated then gets the view
 * model, observes its empty flag and asset list, and starts either a first load or a refresh.
 * Scroll positions go to the view model, and D-pad up dismisses the dialog.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.helpers.ViewHolderHelper;
import app.tv.ui.RelatedVideosAdapter;
import app.viewmodel.AssetVodListViewModel;

import com.model.AssetVod;
import com.toddnet.tv.R;

import java.util.List;

public class MenuContinueWatchingDialogFragment extends DialogFragment {
    private Unbinder unbinder;
    private Context context;
    @BindView(R.id.empty_message)
    TextView emptyMessage;
    @BindView(R.id.channel_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private AssetVodListViewModel viewModel;
    private RelatedVideosAdapter adapter;

    public MenuContinueWatchingDialogFragment() {
    }

    private final Observer<Boolean> emptyObserver = empty -> onEmptyFlagChanged(empty);

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.VISIBLE);
    }

    private void submitAssets(List<AssetVod> assets) {
        if (assets != null) {
            adapter.setVideos(assets);
        }
    }

    /**
     * Any value hides the spinner, but only TRUE swaps the list for the empty message; false or
     * null leave the views as they are.
     */
    private void onEmptyFlagChanged(Boolean empty) {
        progressBar.setVisibility(View.GONE);
        if (empty == Boolean.TRUE) {
            showEmptyState();
        }
    }

    /**
     * A null or empty list only hides the spinner, and the adapter keeps whatever it showed
     * before; the empty message is left to the empty flag.
     */
    private void onAssetsChanged(List<AssetVod> assets) {
        progressBar.setVisibility(View.GONE);
        if (assets != null && !assets.isEmpty()) {
            submitAssets(assets);
        }
    }

    public static MenuContinueWatchingDialogFragment newInstance() {
        return new MenuContinueWatchingDialogFragment();
    }

    private void setupRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RelatedVideosAdapter(R.layout.list_item_carousel_menu, getContext());
        recyclerView.setHasFixedSize(true);
        // Focus goes to an item first, and the list itself takes focus only when no item accepts
        // it, so D-pad navigation lands on the cards.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // For example, 5 cards on screen out of 20 loaded, with the first visible at
                // position 14, passes (5, 20, 14); viewModel is read when the scroll happens, so
                // it is the one set in onActivityCreated.
                final int visibleItemCount = layoutManager.getChildCount();
                final int totalItemCount = layoutManager.getItemCount();
                final int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                viewModel.onScrolled(visibleItemCount, totalItemCount, pastVisibleItems);
            }
        });
        ViewHolderHelper.setupView(getActivity(), recyclerView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs first, so from here on the field holds the application context, which the
        // layout manager and background colour use.
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_channels_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        recyclerView = view.findViewById(R.id.channel_recycler_view);
        ColorDrawable colorDrawableBackground = new ColorDrawable(context.getResources().getColor(R.color.black_blend_light));
        getDialog().getWindow().setBackgroundDrawable(colorDrawableBackground);
        // The title feature has to be requested before content is set on the dialog, which the
        // following line does.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setContentView(R.layout.menu_channels_dialog);

        //Clear FLAG_BLUR_BEHIND
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(layoutParams);

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().show();
        setupRecyclerView();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves each key unconsumed, so default dialog handling still
                // runs after an up press has dismissed the dialog.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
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
        // Clears the bound view fields; a second call on the same binding throws.
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so a view model kept across recreation may already hold
        // displayed assets, which decides the branch below.
        viewModel = ViewModelProviders.of(this).get(AssetVodListViewModel.class);
        viewModel.getEmptyListLive().observe(this, emptyObserver);
        viewModel.getVodListLive().observe(this, list -> onAssetsChanged(list));

        // Both branches show the spinner until an observer hides it: with no displayed assets, as
        // on first open, the full list is loaded, otherwise only the selected asset is refreshed.
        if (viewModel.getDisplayedVods().size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            viewModel.loadVods();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            viewModel.refreshSelectedVod();
        }
    }
}
