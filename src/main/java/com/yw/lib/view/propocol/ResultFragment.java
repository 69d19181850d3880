/*
 * Headless fragment that maps request codes to one-shot listeners. A caller registers a listener,
 * then starts an activity from this fragment so that the result comes back here.
 */
package com.yw.lib.view.propocol;

import android.app.Fragment;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于响应 Intent 的 onActivityResult(,,);
 */
public class ResultFragment extends Fragment {

    private final Map<Integer, ResultListener> resultListenerMap = new HashMap<>();

    public ResultFragment() {
        // Kept when the calling activity is recreated, so a pending listener still gets its result.
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResultListener resultListener = resultListenerMap.get(requestCode);
        // Codes with no listener are ignored, and a matched listener is removed after it runs, so
        // it fires at most once.
        if (resultListener != null) {
            resultListener.result(resultCode, data);
            resultListenerMap.remove(requestCode);
        }
    }

    public ResultFragment setResultListener(int requestCode, ResultListener listener) {
        // A repeated code replaces the earlier listener; returning this allows chaining into
        // startActivityForResult.
        resultListenerMap.put(requestCode, listener);
        return this;
    }


    public interface ResultListener {
        void result(int resultCode, Intent data);
    }
}
