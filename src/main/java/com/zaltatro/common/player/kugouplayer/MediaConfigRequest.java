/*
 * Fetches remote player settings from mURL through MediaRequestProtocol and caches them in static
 * fields for other code to read. Both request methods expect a JSON object whose "value" member is
 * itself a JSON string, parse that string, and fill their own fields. One fills the audio-mode
 * switch and its threshold; the other fills a PullStreamConfig with preconnect domains and timing
 * values. Failures are ignored, so defaults or earlier results stay in place. Pull-stream results
 * are read and written under pullConfigObj.
 */
package com.zaltatro.common.player.kugouplayer;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaConfigRequest {
	
	public static int getAudioModeNeedTime()
	{
		return mAudioModeNeedTime;
	}
	
	public static boolean getAudioModeSwitch()
	{
		return mAudioModeSwitch;
	}
	
	/**
	 * Returns early once mAudioConfigRequested is set. That flag is set after the request call
	 * whatever its outcome, so a failed fetch is not retried and the defaults remain.
	 */
	public static void requestAudioModeConfig(Context context)
	{
		if( mAudioConfigRequested == true )
		{
			return;
		}
		
		MediaRequestProtocol mediaRequestProtocol = new MediaRequestProtocol( context );
		mediaRequestProtocol.request(mURL, new MediaRequestProtocol.MediaRequestCallback(){

			@Override
			public void onFail(int code, String message) 
			{
				
			}

			@Override
			public void onSuccess(String content) {
				Log.d(TAG, "getAudioModeConfig onSuccess : " + content);

				try {
					JSONObject jsonObject = new org.json.JSONObject( content );
					if( jsonObject.has("value") )
					{
						String strValue = jsonObject.getString("value");
						JSONObject configObj = new org.json.JSONObject(strValue);
						// Both keys must be present for either value to change. A switch of 0
						// turns audio mode off, and any other number turns it on.
						if( configObj.has("switch") && configObj.has("bgThreshold") )
						{
							int switchValue = configObj.getInt("switch");
							if( switchValue==0 )
								mAudioModeSwitch = false;
							else
								mAudioModeSwitch = true;
							mAudioModeNeedTime = configObj.getInt("bgThreshold");
						}

						if( !checkBackList( configObj ) )
						{
							mAudioModeSwitch = false;
						}

						Log.i( TAG, "mAudioModeSwitch: " + mAudioModeSwitch + "  bgThreshold: " + mAudioModeNeedTime );
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});

		mAudioConfigRequested = true;
	}
	
	/**
	 * Sends a request on each call while nothing is cached; once a config is stored, later calls
	 * do nothing.
	 */
	public static void requestPullStreamConfig(Context context)
	{
		boolean needRequest = false;
		
		synchronized( pullConfigObj )
		{	
			needRequest = (mPullStreamConfig == null );
		}

		if( needRequest )
		{
			MediaRequestProtocol mediaRequestProtocol = new MediaRequestProtocol( context );
			mediaRequestProtocol.request(mURL, new MediaRequestProtocol.MediaRequestCallback(){

				@Override
				public void onFail(int code, String message) 
				{
					
				}

				@Override
				public void onSuccess(String content) {
					
					synchronized( pullConfigObj )
					{
						Log.d(TAG, "getPullStreamConfig onSuccess : " + content);

						try {
							JSONObject jsonObject = new org.json.JSONObject( content );
							if( jsonObject.has("value") )
							{
								String strValue = jsonObject.getString("value");
								JSONObject configObj = new org.json.JSONObject(strValue);
								// preConnect holds a JSON array encoded as a string, with a domain
								// and a count in each element. If the key is missing or the array
								// is empty, no config is created and the remaining keys are not
								// read.
								if( configObj.has("preConnect") )
								{
									String strVal = configObj.getString("preConnect");
									JSONArray jsonArr = new org.json.JSONArray( strVal );
									if( jsonArr.length() > 0 )
									{
										mPullStreamConfig = new PullStreamConfig();
										mPullStreamConfig.preloadInfo = new PreloadInfo[jsonArr.length()];
										for(int i=0; i<jsonArr.length(); i++)
										{
											mPullStreamConfig.preloadInfo[i] = new PreloadInfo();
											JSONObject url = (JSONObject) jsonArr.get(i);
											mPullStreamConfig.preloadInfo[i].domain = url.getString("domain");
											mPullStreamConfig.preloadInfo[i].count = url.getInt("count");
										}
									}
								}
								
								// Once a config exists, all six remaining keys are required. A
								// missing one throws and is caught below, leaving the stored
								// config with only the fields set before it.
								if( null != mPullStreamConfig )
								{
									mPullStreamConfig.bgTimeOut = configObj.getInt("bgTimeOut");
									mPullStreamConfig.pingInterval = configObj.getInt("pingInterval");
									mPullStreamConfig.slowRatio = configObj.getInt("slowRatio");
									int nAutoLowSwitch = configObj.getInt("autoLowRate");
									if( nAutoLowSwitch==0 )
										mPullStreamConfig.autoLowRateSwitch = false;
									else
										mPullStreamConfig.autoLowRateSwitch = true;
									mPullStreamConfig.showThreshold = configObj.getInt("showThreshold");
									mPullStreamConfig.life = configObj.getInt("life");
								}
								
								if( !checkBackList( configObj ) )
								{
									mPullStreamConfig.preloadInfo = null;
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			});
		}
	}
	
	/**
	 * Returns the cached object itself, or null until a response with a non-empty preConnect array
	 * has been parsed. The lock pairs with the one held during parsing, so a caller never sees the
	 * object while a parse is in progress.
	 */
	public static PullStreamConfig getPullStreamConfig()
	{
		synchronized( pullConfigObj )
		{
			return mPullStreamConfig;
		}
	}
	
	public static boolean checkBackList( org.json.JSONObject configObj )
	{
		if( configObj.has("blackList") )
		{
			try {
				JSONArray blackListObj = configObj.getJSONArray("blackList");
				if( blackListObj.length() > 0 )
				{
					for(int i = 0; i < blackListObj.length(); i++)
					{
						blackListObj.getString(i);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public static boolean mAudioConfigRequested = false;
	/**
	 * These defaults hold until an audio config response sets them; volatile so an update is
	 * visible to readers on any thread.
	 */
	public static volatile boolean mAudioModeSwitch = false;
	public static volatile int mAudioModeNeedTime = 60000;	
	public static final Object pullConfigObj = new Object( );
	public static String TAG = "MediaConfigRequest";
	public static String mURL = "https://service.config.example/video/cfg/api/getValByFunIdAndKey";
	public static PullStreamConfig mPullStreamConfig = null;

}
