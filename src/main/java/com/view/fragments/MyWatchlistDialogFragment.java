/*
 * Shows a two-card dialog for one watchlist asset: Play opens the asset through MainActivity, and
 * Delete removes it from the watchlist on the server. The asset arrives serialized in the
 * arguments from newInstance and is read in onAttach after injection, so both are ready before any
 * click. Both cards share one focus listener, which colours the focused card red and an unfocused
 * one black, and one click listener that switches on the view id.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.AssetVod;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import api.ApiClient;

import app.viewmodel.VodListViewModel;

import bus.AppComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import service.ApiService;

import javax.inject.Inject;

public class MyWatchlistDialogFragment extends DialogFragment implements View.OnFocusChangeListener, View.OnClickListener {

	@Inject ApiClient apiClient;

    @BindView(R.id.play_card_view) CardView playCardView;
    @BindView(R.id.delete_card_view) CardView deleteCardView;

    private Unbinder unbinder;
    private AssetVod assetVod;

	private static final String ARGUMENT_ASSET_VOD = "asset_vod_extra";

	/**
	 * Sends the removal by asset id. Only a successful response while the fragment is still added
	 * shows a fresh watchlist grid and closes the dialog; a failure is only printed.
	 */
	private void removeFromWatchlist() {

		Call<Void> call = apiClient.createService(ApiService.class).removeFromWatchlist(String.valueOf(assetVod.getId()));
		call.enqueue(new Callback<Void>() {

			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {

				if(response.isSuccessful() && isAdded()) {

					((MainActivity)getActivity()).showFragment(MyWatchlistVerticalGridFragment.newInstance(), "MyWatchlistVerticalGridFragment");
					getDialog().dismiss();
				}
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t) {

				t.printStackTrace();
			}
		});
	}

	private void bindListeners() {

		playCardView.setOnFocusChangeListener(this);
		deleteCardView.setOnFocusChangeListener(this);

		playCardView.setOnClickListener(this);
		deleteCardView.setOnClickListener(this);
	}

    public static MyWatchlistDialogFragment newInstance(final AssetVod assetVod) {

        MyWatchlistDialogFragment myWatchlistDialogFragment = new MyWatchlistDialogFragment();

        Bundle dialogFragmentBundle = new Bundle();
        dialogFragmentBundle.putSerializable(ARGUMENT_ASSET_VOD, assetVod);
        myWatchlistDialogFragment.setArguments(dialogFragmentBundle);

        return myWatchlistDialogFragment;
    }

	@Override
	public void onAttach(final Context context) {

		// Injection runs before super.onAttach, so apiClient is set as soon as the fragment is
		// attached.
		AppComponent.getInstance().inject(this);
		super.onAttach(context);

		if(getArguments() != null) {

			assetVod = (AssetVod)getArguments().getSerializable(ARGUMENT_ASSET_VOD);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.mywatchlist_fragment_dialog, container, false);
		unbinder = ButterKnife.bind(this, view);

        bindListeners();

		// Play gets the initial focus, so the focus listener paints it in the focused colour when
		// the dialog opens.
		playCardView.setFocusable(true);
        playCardView.requestFocus();
        getDialog().show();

		return view;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Uses the getColor overload with a theme argument, passed null here, which needs API level 23
	 * or later.
	 */
	public void setCardFocusColor(boolean hasFocus, CardView cardView) {

		if(hasFocus) {
			cardView.setCardBackgroundColor(getContext().getResources().getColor(R.color.red_1, null));
		} else {
			cardView.setCardBackgroundColor(getContext().getResources().getColor(R.color.black_1, null));
		}
	}

	/**
	 * Called when a view has been clicked.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch(id) {

			// Delete keeps the dialog open until the server confirms, while Play dismisses it at
			// once.
			case R.id.delete_card_view:

				removeFromWatchlist();
				break;

			case R.id.play_card_view:

				((MainActivity)getContext()).setOpenVideoBackFlag(true);
				((MainActivity)getContext()).openAsset(assetVod, null);
				getDialog().dismiss();
				break;
		}
	}

	/**
	 * Called when the focus state of a view has changed.
	 *
	 * @param v        The view whose state has changed.
	 * @param hasFocus The new focus state of v.
	 */
	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {

		setCardFocusColor(hasFocus, (CardView)v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		VodListViewModel vodListViewModel = ViewModelProviders.of(this).get(VodListViewModel.class);
	}
}
