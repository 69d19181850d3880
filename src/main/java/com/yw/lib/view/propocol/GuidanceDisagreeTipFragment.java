/*
 * Second page of the agreement dialog, shown after the first refusal: it inflates the tip layout
 * and forwards its two buttons to the hosting activity.
 */
package com.yw.lib.view.propocol;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 点击 “拒绝提示” 的Fragment
 */
public class GuidanceDisagreeTipFragment extends Fragment {

    private OnActivityEventCallback onActivityEventCallback;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is stored only when the host implements the interface, as
        // UserProtocolActivity does.
        if (context instanceof OnActivityEventCallback) {
            onActivityEventCallback = (OnActivityEventCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wx_lib_view_guidance_disagree_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnRefuse = view.findViewById(R.id.btn_refuse);
        Button btnAgree = view.findViewById(R.id.btn_agree);

        // Refusing here is final, because the host finishes with RESULT_CANCELED, while agree
        // still finishes with RESULT_OK.
        btnRefuse.setOnClickListener(v -> onActivityEventCallback.disagreeProtocol());

        btnAgree.setOnClickListener(v -> onActivityEventCallback.agreeProtocol());
    }
}
