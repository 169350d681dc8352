package com.meltalia.app.api;

import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meltalia.app.Analytics;
import com.meltalia.app.App;
import com.meltalia.app.TexObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shared POST helper for every API call. Each endpoint path is appended to one base service URL.
 */
public class ApiRequest {

	// The system property meltalia.api.server, read at each request, takes its place when set.
	private static final String API_SERVER = "https://www.tourapp-api.example/api/ttapi.asmx";

	// Each thread reads the answer of its own last post.
	private static final ThreadLocal<InputStream> mInputStream = new ThreadLocal<InputStream>();

	/**
	 * Returns false only when HttpRequest throws. On success the response stream is kept for
	 * gsonPost to read. Both branches send XUserToken, with either the session token or a fixed
	 * public one.
	 */
	public static boolean post(String url, JSONObject params, boolean isAuthenticated) {

		boolean isSuccess = false;
		
		try {
			HttpRequest request = HttpRequest.post(System.getProperty("meltalia.api.server", API_SERVER) + url);
		
			request.contentType("application/json", "utf-8");
			
			if( isAuthenticated ) {					
				
				// Set session header				
				request.header(
						"XUserToken",
						App.getSessionToken()
				);					
			
			} else {
				
				// Set public header				
				request.header(
						"XUserToken",
						"YOUR_PUBLIC_USER_TOKEN"
				);				
				
			}
			
			if (params == null) {
				
				// With no params the body is empty: its length is set to zero and nothing is
				// written, which also marks the connection as one that sends a body.
				request.contentLength(0).send("");
			
			} else {
				
				request.send(params.toString());			
			}			
						
			mInputStream.set(request.stream());			
			isSuccess = true;
			
		} catch (HttpRequest.HttpRequestException e) {
			
			Analytics.logError("ApiRequest#post", e.getMessage());			
			Log.e("tourapp", "api post error", e);
			
		}
		
		return isSuccess;	

	}
	
	public static boolean post(String url, JSONObject params) {
		return post(url, params, true);
	}	
	
	/**
	 * Reads the answer that the last post opened: true only when its "d" is true.
	 */
	public static boolean answeredTrue() {
		try (InputStreamReader reader = new InputStreamReader(mInputStream.get())) {
			JsonElement d = JsonParser.parseReader(reader).getAsJsonObject().get("d");
			return d.isJsonPrimitive() && d.getAsBoolean();
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * The adapter class must implement TexApiAdapter. A failed post, a parse error or a null
	 * result all give an empty list, never null.
	 */
	public static ArrayList<TexObject> gsonPost( String sEndPoint, JSONObject oParams, Class<?> oApiAdapter, boolean bAuthenticated) {
		
		boolean bSuccess;
		if( bAuthenticated ) {
			bSuccess = ApiRequest.post(sEndPoint,  oParams);
		} else {
			bSuccess = ApiRequest.post(sEndPoint,  oParams, false);		
		}
		
		if( bSuccess ) {
			TexApiAdapter oAdapter;
			Gson gson = new Gson();
			try (InputStreamReader jsonReader = new InputStreamReader(mInputStream.get())) {
				oAdapter = (TexApiAdapter) gson.fromJson(jsonReader, oApiAdapter);
				
				if (oAdapter != null) {
					return oAdapter.getObjects();
				}
			} catch (Exception e) { // TODO Yes, this is greedy!
				Log.e("tourapp", "gson post", e);
				Analytics.logError("Error in gsonPost", "ENDPOINT: " + sEndPoint + "\n ERROR: " + e.getMessage());
				return new ArrayList<TexObject>();	
			}
		}
		
		return new ArrayList<TexObject>();
		
	}
	
	public static ArrayList<TexObject> gsonPost( String sEndPoint, JSONObject oParams, Class<?> oApiAdapter ) {
		return gsonPost( sEndPoint, oParams, oApiAdapter, true );
	}

}
