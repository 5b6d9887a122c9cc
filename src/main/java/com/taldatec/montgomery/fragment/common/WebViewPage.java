/*
 * Page with a header that shows one URL in an embedded WebView under the given title. The view is
 * bound and given a WebViewClient at view creation, and the URL is loaded once the activity is
 * created.
 */
package com.taldatec.montgomery.fragment.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinelix.relativity.app.RFragmentActivity;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.fragment.MWithHeaderPage;

public class WebViewPage extends MWithHeaderPage {
	private String title;
	private String url;

	private WebView mWebView;

	public WebViewPage(RFragmentActivity activity, String title, String url) {
		super(activity);
		this.title = title;
		this.url = url;
	}

	@Override
	protected void doPageCreateView() {
		mWebView = (WebView) findViewById(R.id.simple_web_view);

		// 从一个网页跳到另一个网页时，希望目标网页仍然在当前WebView中显示，而不是打开系统浏览器
		mWebView.setWebViewClient(new WebViewClient());

	}

	@Override
	protected void doPageActivityCreated() {
		// Loading waits until here, after doPageCreateView has bound mWebView and set its client.
		mWebView.loadUrl(url);
	}

	@Override
	public int getResource() {
		return R.layout.simple_web_view;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
