/*
 * Shows a web page inside the app. onCreate reads a "url" and an optional "title" from the
 * launching Intent, binds the header views, configures the WebView and then loads the URL. The
 * WebViewClient shows the shared loading dialog when a page starts and dismisses it when the page
 * finishes or fails. For that reason the dialog has to exist before the URL is loaded. A key
 * listener turns the back key into in-page history navigation while the WebView has pages to go
 * back to; otherwise the key falls through to normal activity handling.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private TextView mTitleTV;
    private LoadingProgressDialog mLoadingDialog;
    private String mUrl;
    private String mTitleStr;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Created before initWebView and loadUrl because onPageStarted calls show() on this dialog
        // directly, and loading the URL at the end of onCreate fires that callback.
        mLoadingDialog = new LoadingProgressDialog(WebViewActivity.this);
        mUrl = getIntent().getStringExtra("url");
        mTitleStr = getIntent().getStringExtra("title");
        CommonUtils.log("webView ---> mUrl : " + mUrl);
        CommonUtils.log("webView ---> mTitleStr : " + mTitleStr);
        findView();
        initWebView();
        // A missing or empty title leaves the header with whatever text the layout gives it.
        if (!TextUtils.isEmpty(mTitleStr)) {
            mTitleTV.setText(mTitleStr);
        }
        // Loading starts only after every setting and client is in place, so the first page is
        // already handled by them.
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findView() {
        mWebView = (WebView) findViewById(R.id.wv_about);
        mTitleTV = (TextView) findViewById(R.id.tv_header_title);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
    }

    @SuppressLint({
            "JavascriptInterface", "SetJavaScriptEnabled", "NewApi"
    })
    private void initWebView() {
        // Below API 17 the WebView is switched to software rendering; from 17 up the default layer
        // type is kept.
        if (Build.VERSION.SDK_INT < 17) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        // The two file-URL restrictions exist only from API 16, so they sit behind this check,
        // while general file access stays enabled on every version.
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLightTouchEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // The WebView starts non-focusable so it does not grab focus when the screen opens; the
        // touch listener makes it focusable once the user touches it.
        mWebView.setFocusable(false);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    // Focus is requested only while the view is unfocused. Returning false below
                    // lets the WebView still process the same touch for scrolling, links and zoom.
                    if (!v.hasFocus()) {
                        v.requestFocus();
                        v.setFocusable(true);
                        v.setFocusableInTouchMode(true);
                    }
                    break;
                }
                return false;
            }
        });

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are acted on, so one back press produces a single goBack
                // rather than one for down and one for up.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Returning true consumes the back key while history exists; returning false hands
                // it to the activity, which normally closes the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    CommonUtils.log("mWebView.canGoBack() ");
                    mWebView.goBack();
                    return true;
                }
                CommonUtils.log("mWebView.canGoBack() is false");
                return false;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download callback only writes the request details to the log; it does not
                // fetch the file.
                CommonUtils.log("---------------------------------");
                CommonUtils.log("onDownloadStart ---> url :" + url);
                CommonUtils.log("onDownloadStart ---> userAgent :" + userAgent);
                CommonUtils.log("onDownloadStart ---> contentDisposition :" + contentDisposition);
                CommonUtils.log("onDownloadStart ---> mimetype :" + mimetype);
                CommonUtils.log("onDownloadStart ---> contentLength :" + contentLength);
                CommonUtils.log("---------------------------------");
            }
        });
    }

    /**
     * Progress updates are received but ignored, since onProgressChanged has an empty body.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        };
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            CommonUtils.log("onPageStarted url : " + url);
            mLoadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CommonUtils.log("onPageFinished url : " + url);
            // A failed page can report both an error and a finish; the isShowing check means only
            // the first of these dismisses the dialog.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            CommonUtils.log("onReceivedError failingUrl : " + failingUrl);
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    };

    /**
     * Its onBackToApp closes this activity through the outer instance reference.
     */
    public class Callback {
        public void onBackToApp() {
            CommonUtils.log("------------>onBackToApp");
            WebViewActivity.this.finish();
        }
    }

    /**
     * Closes the activity when a view with the back-button id is clicked; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
