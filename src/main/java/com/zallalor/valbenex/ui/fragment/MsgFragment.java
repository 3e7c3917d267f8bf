/*
 * Shows one text message in a small layout. setMessage always stores the text and also writes it
 * to the label when a view exists, and onCreateView reapplies the stored text, so a message can be
 * set before the view is created or after it is destroyed.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentMsgBinding;

public class MsgFragment extends BaseFragment {

    public FragmentMsgBinding binding;
    public String message;

    /**
     * May be called while no view exists, for example by a parent choosing the text before this
     * tab is first shown. The text is kept and applied later.
     */
    public final void setMessage(final String message) {
        this.message = message;
        if (binding == null) {
            return;
        }
        // Null or empty text clears the label instead of leaving an earlier message on screen.
        if (!TextUtils.isEmpty(message)) {
            binding.msgTv.setText(message);
        } else {
            binding.msgTv.setText("");
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_msg, null, false);
        int msgId = R.id.msg;
        TextView msgTv = (TextView) ViewBindings.findChildViewById(root, msgId);
        if (msgTv == null) {
            String resourceName = root.getResources().getResourceName(msgId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new FragmentMsgBinding((FrameLayout) root, msgTv);
        context = binding.rootView.getContext();
        // Applies any message stored while there was no view.
        setMessage(message);

        return binding.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // With the binding gone, later setMessage calls only store the text until the next
        // onCreateView.
        binding = null;
    }

}
