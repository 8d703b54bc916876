/*
 * Market-activities tab that only inflates a static layout; it handles no clicks and sends no
 * requests.
 */
package com.melvebex.weiwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melvebex.weiwo.R;

/**
 * 市场活动
 */
public class Fragment_ServiceMar extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout attributes get no params from the
        // container.
        View view = inflater.inflate(R.layout.fragment_service_reservation_marktstab, null);
        return view;
    }

}
