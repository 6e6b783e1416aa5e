/*
 * Shows a web page inside the app. The page title and the URL come from the launching intent's
 * extras. JavaScript is enabled, and a plain WebViewClient keeps navigation in this view. The back
 * control finishes the screen, and onDestroy releases the WebView.
 */
package com.welbeza.education.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welbeza.education.R;
import com.welbeza.education.base.BaseActivity;

/**
 * 通用网页：标题和地址由 extral_title_webview_normal / extral_url_webview_normal 传入
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Kept as a field so that onDestroy can destroy the same view that onCreate loaded.
     */
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        TextView tvTitle = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        tvTitle.setText(getIntent().getStringExtra("extral_title_webview_normal"));

        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开，不跳外部浏览器
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("extral_url_webview_normal");
        // Without a URL extra nothing is loaded, and the screen shows only the title and an empty
        // web view.
        if (url != null) {
            webView.loadUrl(url);
        }

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, while the activity is still being torn down, so the
        // WebView's resources are released with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
