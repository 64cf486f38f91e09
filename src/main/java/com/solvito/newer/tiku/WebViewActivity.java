package com.solvito.newer.tiku;

import android.os.Bundle;
import android.webkit.WebView;

import com.solvito.wantiku.R;

/** Shows the web page of the extra "Url"; with none it stays blank. */
public class WebViewActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The web view lives in this layout, so it must be inflated before the lookup below.
		setContentLayout(R.layout.activity_webview);
		String url = getIntent().getStringExtra("Url");
		if (url != null)
		{
			((WebView) findViewById(R.id.webview)).loadUrl(url);
		}
	}
}
