/*
 * Shows the list from createFileItems in a vertical RecyclerView through FileListAdapter. It also
 * wires a close button and gives the web view a background in the dialog border color.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import action.ClickAction;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentTextBinding;

import listener.FileListAdapter;

import java.util.ArrayList;

public abstract class TextFragment extends BaseFragment {

    public FragmentTextBinding binding;

    /**
     * Called once per onCreateView, after binding and context are set, so subclasses can use
     * context; the returned list goes straight to the adapter.
     */
    public abstract ArrayList createFileItems();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = FragmentTextBinding.inflate(inflater);
        // The context must be set before createFileItems and the layout manager use it.
        context = binding.getRoot().getContext();

        /* ------ RecyclerView ------------------------------------------------------------------- */
        ArrayList list = createFileItems();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setAdapter(new FileListAdapter(this, list));

        /* ------ Close Button ------------------------------------------------------------------- */
        binding.fileClose.setOnClickListener(new ClickAction(17, this));

        /* ------ Web View ----------------------------------------------------------------------- */
        binding.webView.setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_border_color));

        return binding.getRoot();
    }
}
