/*
 * Runnable that swaps a Weibo OAuth2 authorization code for an access token with a blocking HTTP
 * POST inside run(), so it blocks whatever thread runs it. On a 200 reply it reads uid,
 * access_token and expires_in from the JSON body, fills the token (creating one if none was
 * given), saves it through AccessTokenKeeper and then sends message 0 to oAuthHandler and message
 * 1 to uiHandler. On any other status, or a caught protocol, parse, IO or JSON exception, it logs
 * the error and sends message 1 to oAuthHandler only, so 1 means failure on oAuthHandler but
 * success on uiHandler.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaOauthHttpThread implements Runnable {

	/**Context*/
	private Context mContext;

	/**Logcat*/
	private static final String TAG = "===SinaOauthHttpThread===";

	private Handler oAuthHandler;
	
	private String code;
	
	private Handler uiHandler;
	
	private Oauth2AccessToken mSinaAccessToken;

	public SinaOauthHttpThread(Context context, Handler oAuthHandler, String code, Handler uiHandler,Oauth2AccessToken mSinaAccessToken) {
		this.mContext = context;
		this.oAuthHandler = oAuthHandler;
		this.code = code;
		this.uiHandler = uiHandler;
		this.mSinaAccessToken = mSinaAccessToken;
	}

	@Override
	public void run() {
		
	     try { 
	    	 // The code is appended to the query string as given, with no URL encoding.
	    	 HttpPost httpRequest = new HttpPost(URI.create("https://api.weibo.com/oauth2/access_token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=authorization_code&redirect_uri=http://www.redirect.example&code="+code));
	         HttpClient httpclient = new DefaultHttpClient(); 
	         HttpResponse httpResponse = NBSInstrumentation.execute(httpclient, httpRequest); 
	         // Only exactly 200 counts as success; any other status, including other 2xx codes,
	         // takes the failure path.
	         if(httpResponse.getStatusLine().getStatusCode() == 200) { 
	        	 String temp = EntityUtils.toString(httpResponse.getEntity()); 
	        	 JSONObject o = NBSJSONObjectInstrumentation.init(temp);
	        	 // getString throws JSONException when a field is missing, which the JSONException
	        	 // catch turns into failure message 1.
	        	 String uid = o.getString("uid");
	  	         String access_token = o.getString("access_token");
	  	         // expires_in is in seconds, so it is turned into milliseconds and added to now to
	  	         // get an absolute expiry: "3600" becomes now plus 3,600,000 ms.
	  	         long time = Long.parseLong(o.getString("expires_in"))*1000+System.currentTimeMillis();
	  	         // If the constructor got null, the new token lives only in this field and in
	  	         // storage; the caller's reference stays null.
	  	         if(mSinaAccessToken == null) {
	  	        	mSinaAccessToken = new Oauth2AccessToken();
	  	         }
	  	         mSinaAccessToken.setUid(uid);
	  	         mSinaAccessToken.setExpiresTime(time);
	  	         mSinaAccessToken.setToken(access_token);
	  	         // The token is saved before either handler is told, so code reacting to message 0
	  	         // or 1 can already read it from AccessTokenKeeper.
	  	         AccessTokenKeeper.writeSinaAccessToken(mContext, mSinaAccessToken);
	  	         if(oAuthHandler != null) {
	  	        	 oAuthHandler.sendEmptyMessage(0);
	  	         }
	  	         if(uiHandler != null) {
	  	        	 uiHandler.sendEmptyMessage(1);
	  	     	}
	         } else {
	        	 LogX.getInstance().e(TAG, "status " + httpResponse.getStatusLine().getStatusCode());
	        	 if(oAuthHandler != null) {
	        		 oAuthHandler.sendEmptyMessage(1);
	        	 }
	         } 
	     } catch (ClientProtocolException e) { 
	          LogX.getInstance().e(TAG, e.toString());
	          if(oAuthHandler != null) {
  	        	 oAuthHandler.sendEmptyMessage(1);
  	          }
	     } catch (ParseException e) { 
	    	 LogX.getInstance().e(TAG, e.toString());
	    	 if(oAuthHandler != null) {
	        	 oAuthHandler.sendEmptyMessage(1);
	         }
	     } catch (IOException e) { 
	    	 LogX.getInstance().e(TAG, e.toString());
	    	 if(oAuthHandler != null) {
	        	 oAuthHandler.sendEmptyMessage(1);
	         }
	     } catch (JSONException e) {
	    	 LogX.getInstance().e(TAG, e.toString()); 
	    	 if(oAuthHandler != null) {
	        	 oAuthHandler.sendEmptyMessage(1);
	         }
	 	} 
	}
}
