/*
 * Sets up one WebView with JavaScript, pinch zoom without on-screen buttons and fit-to-width
 * layout, then loads a single page chosen by the PARAM_TYPE extra. The FAQ and agreement pages are
 * local assets chosen by the configuration's country code. The recharge page is remote, takes the
 * optional PARAM_ICCID extra as a query parameter, and sends payment-scheme links to the system.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;

/**
 * 用于显示用户协议，常见问题FAQ，SIM卡充值页面
 */
public class WebViewActivity extends BaseActivity {
    public static final String PARAM_TYPE = "param_type";  //传入类型参数的key

    public static final int TYPE_FAQ = 0;
    public static final int TYPE_USER_AGREEMENT = 1;
    public static final int TYPE_SIM_RECHARGE = 2;
    public static final String PARAM_ICCID = "param_iccid";
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mWebView = (WebView) findViewById(R.id.web);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(true); //是否可以缩放
        webSettings.setBuiltInZoomControls(true);//显示放大缩小
        webSettings.setDisplayZoomControls(false);//隐藏放大缩小按钮

        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置排版方式， 适应屏幕
        webSettings.setLoadWithOverviewMode(true);//缩小内容以适应webview宽度

        // A missing extra falls back to TYPE_FAQ. An unrecognised value loads nothing, leaving a
        // blank page with no title.
        int type = getIntent().getIntExtra(PARAM_TYPE,TYPE_FAQ);

        if (type == TYPE_FAQ) {
            loadFAQ();
        } else if (TYPE_USER_AGREEMENT == type){
            loadUserAgreement();
        } else if (TYPE_SIM_RECHARGE == type) {
            String iccid = getIntent().getStringExtra(PARAM_ICCID);
            loadSimRecharge(iccid);
        }
    }

    private void loadFAQ(){
        initTitleBar(getResources().getString(R.string.faq));
        // "CN" is matched case-sensitively and gets help.html. HK, TW and MO, in any case, get
        // help_hk.html. Every other country, including an empty one, gets help_en.html.
        String countryCode = getResources().getConfiguration().locale.getCountry();
        if (countryCode.equals("CN")) {
            mWebView.loadUrl("file:///android_asset/help.html");
        } else if ("HK".equalsIgnoreCase(countryCode)
                || "TW".equalsIgnoreCase(countryCode)
                || "MO".equalsIgnoreCase(countryCode)) {
            mWebView.loadUrl("file:///android_asset/help_hk.html");
        } else {
            mWebView.loadUrl("file:///android_asset/help_en.html");
        }
    }

    private void loadUserAgreement(){
        initTitleBar(getResources().getString(R.string.user_agreement));
        String countryCode = getResources().getConfiguration().locale.getCountry();
        if (countryCode.equals("CN")) {
            mWebView.loadUrl("file:///android_asset/user_agreement.html");
        } else {
            mWebView.loadUrl("file:///android_asset/user_agreement.html");
        }
    }

    private void loadSimRecharge(String iccid){
        initTitleBar(getString(R.string.sim_recharge));
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the payment-scheme URL and lets an
                // ACTION_VIEW intent hand it to an installed app. Every other URL returns false,
                // so the WebView loads it itself.
                boolean result = false;
                // 微信支付链接交给系统打开
                if (url.startsWith("weixin://wap/pay?")) {
                    result = true;
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                return result;
            }
        });
        // A null or empty ICCID loads the page with no query string. Otherwise the value is added
        // as iccid=<value>.
        if (TextUtils.isEmpty(iccid)) {
            mWebView.loadUrl("https://kedang.net/1_TOOL/iotView/iotView.jsp");
        } else {
             mWebView.loadUrl("https://kedang.net/1_TOOL/iotView/iotView.jsp?iccid=" + iccid);
        }
    }
}
