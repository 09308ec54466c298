package com.solvovan.liveworldtime;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A short text and a donate button; the purchase goes through MyBillingService and its answer
 * replaces the text.
 */
public class BillingFragment extends Fragment {

    public BillingFragment() {
        super(R.layout.fragment_billing);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        TextView tvDonate = view.findViewById(R.id.tv_donate);
        view.findViewById(R.id.btn_donate).setOnClickListener(v ->
                MyBillingService.getInstance(requireContext()).donate(requireActivity(),
                        paid -> tvDonate.setText(paid ? R.string.txt_donate_paid : R.string.txt_donate_unpaid)));
    }
}
