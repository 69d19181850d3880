/*
 * First page of the agreement dialog: it shows the agreement message with two tappable document
 * titles and reports button taps to the hosting activity. The document URLs come from the fragment
 * arguments and fall back to the UserProtocolActivity defaults. Tapping a title opens that
 * document in ProtocolWebActivity. Refuse asks the host to show the tip page, and agree asks it to
 * finish with agreement.
 */
package com.yw.lib.view.propocol;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * 用户协议指引
 */
public class GuidanceFragment extends Fragment {

    private OnActivityEventCallback onActivityEventCallback;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is set only when the host implements the interface, as UserProtocolActivity
        // does.
        if (context instanceof OnActivityEventCallback) {
            onActivityEventCallback = (OnActivityEventCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wx_lib_view_guidance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // With empty arguments, both lookups below fall back to their defaults.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // The default is also used when the key maps to null, which happens when toSkip was given
        // null URLs.
        final String userUrl = bundle.getString(UserProtocolActivity.USER_URL_TAG,
                UserProtocolActivity.WX_USER_SERVER_PROTOCOL);

        final String privateUrl = bundle.getString(UserProtocolActivity.PRIVATE_URL_TAG,
                UserProtocolActivity.WX_USER_PRIVATE_PROTOCOL);

        // -----------------------------------------------------------------
        // 编辑内容
        String mMsg = getString(R.string.wx_person_provider_guidance_protocol_msg);
        SpannableStringBuilder style = new SpannableStringBuilder(mMsg);

        String mMsgPrivate = "《用户隐私保护协议》";
        // Each span runs from the index of the title to that index plus the title length.
        // 《用户隐私保护协议》 is 10 characters, so a title found at index 30 gives the range 30 to 40, with
        // the end excluded.
        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(View widget) {
                              ProtocolWebActivity.skip(getActivity(), privateUrl);
                          }


                          @Override
                          public void updateDrawState(TextPaint ds) {
                              super.updateDrawState(ds);
                              // Replaces the color after the superclass has applied its default
                              // link styling.
                              ds.setColor(getActivity().getResources().getColor(R.color.wx_default_primary_color));
                          }
                      }
                , mMsg.indexOf(mMsgPrivate), mMsg.indexOf(mMsgPrivate) + mMsgPrivate.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String mMsgUser = "《用户服务协议》";
        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(View widget) {
                              ProtocolWebActivity.skip(getActivity(), userUrl);
                          }

                          @Override
                          public void updateDrawState(TextPaint ds) {
                              super.updateDrawState(ds);
                              ds.setColor(getActivity().getResources().getColor(
                                  R.color.wx_default_primary_color));
                          }
                      }
                , mMsg.indexOf(mMsgUser), mMsg.indexOf(mMsgUser) + mMsgUser.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // -----------------------------------------------------------------

        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(style);
        // Without LinkMovementMethod the text view does not route taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnRefuse = view.findViewById(R.id.btn_refuse);
        Button btnAgree = view.findViewById(R.id.btn_agree);

        // Refuse does not decline directly; it moves the dialog to the tip page.
        btnRefuse.setOnClickListener(v -> onActivityEventCallback.replaceToTip());

        btnAgree.setOnClickListener(v -> onActivityEventCallback.agreeProtocol());
    }
}
