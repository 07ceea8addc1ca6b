/*
 * Shows a fixed list of four FAQ entries in a vertical list with horizontal dividers. The entries
 * are built from string resources when the view is created; nothing is loaded or observed.
 */
package com.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.FaqItem;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.tv.ui.FaqAdapter;

public class FaqFragment extends BaseFragment {
    @Override
    public boolean isFullScreen() {
        return true;
    }

    @BindView(R.id.recycler_view)
    RecyclerView faqRecyclerView;

    private Unbinder unbinder;

    private void setupRecyclerView(){
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        faqRecyclerView.setHasFixedSize(true);

        faqRecyclerView.setLayoutManager(layoutManager);

        List<FaqItem> itemList = new ArrayList<>();
        // Each entry has its own title string, and all four share this one subtitle string.
        String subtitle = getString(R.string.fragment_terms_and_conditions_subtitle_text);
        FaqItem item = new FaqItem(getString(R.string.fragment_faq_first_title), subtitle);
        itemList.add(item);
        item = new FaqItem(getString(R.string.fragment_faq_second_title), subtitle);
        itemList.add(item);
        item = new FaqItem(getString(R.string.fragment_faq_third_title), subtitle);
        itemList.add(item);
        item = new FaqItem(getString(R.string.fragment_faq_fourth_title), subtitle);
        itemList.add(item);
        FaqAdapter adapter = new FaqAdapter(itemList);
        faqRecyclerView.setAdapter(adapter);

        // Divider color, height and side margin all come from resources.
        faqRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.fragment_faq_recycler_view_divider)
                .sizeResId(R.dimen.fragment_faq_recycler_view_divider_height)
                .marginResId(R.dimen.fragment_faq_recycler_view_divider_margin)
                .build());
        faqRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        // Setup must follow binding because it uses faqRecyclerView.
        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView();
        applyViewSetup(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Reports this fragment's simple class name; the cast requires the host to be a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).onFragmentChanged(FaqFragment.class.getSimpleName());
    }
}
