/*
 * Static HTTP helpers. HTTPPost sends its alternating key and value arguments as a form-encoded
 * body, and HTTPGet appends them to the query string. Both create a new client with 10-second
 * connect and read timeouts and remove all whitespace from the URL. They return the response body,
 * or an empty string when a caught exception occurs. getInputStream opens a plain URL connection
 * and hands its stream to the caller.
 */
package com.cynerex.steinsgate.purchase;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HTTPUtils {
	
	public static String HTTPPost(final String urlAddress, final String ...postDataPair) {
		HttpParams myParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(myParams, 10000);
        HttpConnectionParams.setSoTimeout(myParams, 10000);
        DefaultHttpClient hc = new DefaultHttpClient(myParams);
        ResponseHandler<String> res = new BasicResponseHandler();

        HttpPost postMethod = new HttpPost(urlAddress.replaceAll("\\p{Space}",
                ""));

        // postDataPair holds alternating keys and values
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                postDataPair.length / 2);
        
        // An odd number of arguments makes postDataPair[i + 1] throw
        // ArrayIndexOutOfBoundsException, which is outside the try and reaches the caller.
        for (int i = 0; i < postDataPair.length; i = i + 2) {
            nameValuePairs.add(new BasicNameValuePair(postDataPair[i],
                    postDataPair[i + 1]));
        }
        
        String response = "";
        
        try {
            postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            Log.i("ChaosMain", "postMethod data: " + postMethod);
            // BasicResponseHandler returns the body as a string and throws HttpResponseException,
            // a ClientProtocolException, for a status of 300 or above, so such replies also yield
            // an empty string.
            response = hc.execute(postMethod, res);
        }
        catch (UnsupportedEncodingException e) {
            Log.i("urlAddress", urlAddress);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            Log.i("urlAddress", urlAddress);
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("urlAddress", urlAddress);
            e.printStackTrace();
        }
        
        return response;
	}

	public static String HTTPGet(final String urlAddress, final String ...postDataPair) {
		HttpParams myParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(myParams, 10000);
        HttpConnectionParams.setSoTimeout(myParams, 10000);
        DefaultHttpClient hc = new DefaultHttpClient(myParams);
        ResponseHandler<String> res = new BasicResponseHandler();

        // Pairs are appended as given, e.g. urlAddress "u" with "id", "7", "n", "x" gives
        // "u?id=7&n=x&"; with no pairs the URL ends in "?".
        String mURL = urlAddress + "?";

        for (int i = 0; i < postDataPair.length; i = i + 2) {
        	
        	mURL += postDataPair[i] + "=" + postDataPair[i + 1] + "&";
        }
        
        // Whitespace is removed after the pairs are added, so it is stripped from values too: "a
        // b" is sent as "ab".
        HttpGet getMethod = new HttpGet(mURL.replaceAll("\\p{Space}",
                ""));
        
        String response = "";
        
        try {
            response = hc.execute(getMethod, res);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return response;
	}

	public static InputStream getInputStream(String path) throws IOException {
		URL url = new URL(path);
		URLConnection conn = url.openConnection();
		// The caller owns the returned stream and must close it; failures surface as IOException.
		return conn.getInputStream();
	}
}
