/*
 * Shows web pages full screen in a WebView.
 */
package org.kd.ui;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class iWebView extends iLayout 
{
	public iWebView(Context context)
	{
		super(context);
		
		setContentView(new WebView(m_activity));
		
		// The layout covers the whole screen, and links open inside the WebView because it has its
		// own WebViewClient.
		setFrame(0, 0, m_nDeviceWidth, m_nDeviceHeight);		
		((WebView)m_vwContent).setWebViewClient(new WebViewClient());	
		((WebView)m_vwContent).getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		
		m_vwContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
	}
	public void loadUrl( String strUrl )
	{
		((WebView)m_vwContent).loadUrl(strUrl);
	}
}
