/*
 * Performs HTTP GET requests off the main thread and hands the response body to the game's
 * GameMain object as HttpGetResponse. DoGetRequest starts a thread that calls doGetTrans, which
 * connects, reads the whole response and sends it. Errors are caught in that thread and answered
 * with an empty string.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DoNetRequest {
	
	private static Context mContext;

	public static void doGetTrans(String getUrl)throws IOException
	{
		Log.e("x3dgame","doGetTrans begin");
		StringBuilder builder = new StringBuilder();
		URL url = new URL(getUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.connect();
			// Decodes with the platform default charset; readLine drops line terminators, so a
			// multi-line body arrives as one joined string.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while((line = in.readLine()) != null) {
			builder.append(line);
			}
			in.close();
		} finally {
			// Also releases the connection's stream when reading fails.
			conn.disconnect();
		}
		Log.e("x3dgame","android call GameMain->HttpGetResponse");
		// Sent only after a complete read; an exception skips this line and is handled by
		// DoGetRequest's catch blocks instead.
		UnityPlayer.UnitySendMessage("GameMain", "HttpGetResponse", builder.toString());
	}
	
	public static void init(Context myContext){
		mContext = myContext;
	}

	/**
	 * Starts one new thread per call. A failed request, by network error or error status, is
	 * answered with an empty HttpGetResponse.
	 */
	public static void DoGetRequest(final String request_url){
		new Thread(new Runnable(){
			@Override
			public void run() {
				Log.e("x3dgame","void run begin");
				try {
					DoNetRequest.doGetTrans(request_url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("GameMain", "HttpGetResponse", "");
				} catch (IOException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("GameMain", "HttpGetResponse", "");
				}
			}
		}).start();
	}
}
