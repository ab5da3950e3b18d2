/*
 * Shows the help page in an in-app WebView with JavaScript enabled, with buttons to reload the
 * start page and to close, and makes the back key close the screen.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class help extends Activity {
	WebView mWebView;
	Button btnReload, btnExit;
	
	/**
	 * Loading every link in the same view and returning true keeps navigation inside this screen
	 * instead of handing the link to another app.
	 */
	public class HelpWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		setTitle("OnseCQ 도움말 및 사용설명서");
		mWebView = (WebView) findViewById(R.id.webviewHelp);
		btnReload =  (Button)findViewById(R.id.btnReload);
		btnExit =  (Button)findViewById(R.id.btnExit);
		mWebView.getSettings().setJavaScriptEnabled(true);
		//웹뷰 클라이언트 설정
		mWebView.setWebViewClient(new HelpWebViewClient());
		mWebView.loadUrl(Common.serverUrl("http://203.0.113.10:8080/OnSecurity/Help/help.html"));
		btnReload.setOnClickListener(new View.OnClickListener()
		{
			// Reload returns to the starting help page, not to the page currently shown.
			@Override
			public void onClick(View v) {
				//특정  URL 페이지 로딩
				mWebView.loadUrl(Common.serverUrl("http://203.0.113.10:8080/OnSecurity/Help/help.html"));
			}	
		});
		btnExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once instead of stepping back through pages visited in the
		// WebView.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;
		}

	  return super.onKeyDown(keyCode, event);
	}
}
