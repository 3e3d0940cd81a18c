/*
 * Shows one web page inside the settings screens. The fromUrl factory stores the address in the
 * fragment's arguments. onCreateView inflates the layout, sets up the WebView (black background,
 * JavaScript on, key listener), then reads the argument back and loads it. requestFocus passes
 * focus to the WebView, and onDestroyView destroys the WebView before the view hierarchy goes
 * away.
 */
package com.galririx.cloudgame.tv.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galririx.cloudgame.R;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgame.tv.base.TvBaseFragment;
import com.galririx.cloudgame.tv.util.LogUtils;

/**
 * Settings page that shows one web page (the agreements). The address comes in the "url"
 * argument.
 */
public class TvWebFragment extends TvBaseFragment {
    /**
     * Assigned in onCreateView and destroyed in onDestroyView, so requestFocus needs the view to
     * exist.
     */
    WebView mWebView;

    /**
     * Use this instead of the constructor: onCreateView reads "url" from getArguments() with no
     * null check, so a fragment made without arguments fails there.
     */
    public static TvWebFragment fromUrl(String url) {
        TvWebFragment fragment = new TvWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv_web, container, false);
        mWebView = rootView.findViewById(R.id.web_view);
        // The black background is what shows until the page has drawn.
        mWebView.setBackgroundColor(Color.BLACK);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // D-pad left hands focus back to the activity's title column, as the other settings pages
        // do.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of left is consumed; its key-up and every other key reach the
                // WebView, so the page can still scroll and move focus inside itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    ((TvBaseActivity) getActivity()).requestFocus();
                    return true;
                }
                return false;
            }
        });
        String url = getArguments().getString("url");
        LogUtils.d("TvWebFragment load " + url);
        mWebView.loadUrl(url);
        return rootView;
    }

    @Override
    public void requestFocus() {
        mWebView.requestFocus();
    }

    @Override
    public void onDestroyView() {
        // Destroying the WebView before super releases its resources; mWebView still points at the
        // destroyed view until the next onCreateView.
        mWebView.destroy();
        super.onDestroyView();
    }
}
