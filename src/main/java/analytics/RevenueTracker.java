/*
 * Keeps a running daily total of reported ad revenue values on the device and turns it into
 * Firebase Analytics events. Every raw report is logged as an event first. Positive values are
 * then added to stored accumulators, once setConfig has supplied a non-empty config and AdConfig2
 * allows it. All accumulators are cleared when a 24-hour window rolls over. Events are sent for
 * each configured threshold the total crosses, for pending amounts of at least 0.01, and for each
 * weighted running sum. The pending batch is also sent to Adjust. init must run first, because
 * every event path returns early while analytics is null.
 */
package analytics;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.crypto.XorCipher;
import app.device.AndroidUtils;
import app.launch.AdjustWrapper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlebex.sdk.api.structure.SdkConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ads.config.AdConfig2;

public class RevenueTracker
{
	/**
	 * Created lazily by getInstance and shared by every caller, so weights, thresholds and config
	 * are process-wide.
	 */
	private static RevenueTracker instance;
	private final String TAG = XorCipher.xorToString(new byte[]{}, "");
	/**
	 * Maps each weighted event name to the factor applied to every reported value; filled only by
	 * init.
	 */
	private final Map<String, Double> weights=new HashMap<>();
	private FirebaseAnalytics analytics=null;
	private String configJson="";
	private boolean debug=false;
	/**
	 * Holds the five config thresholds in reverse order of the config keys. They stay 0.0 until
	 * loadThresholds succeeds, and a 0.0 threshold never fires, because a total of 0 is not below
	 * 0.
	 */
	private double[] thresholds=new double[5];
	private static String keyPrefix="";
	private static String dayKey="";
	private static String totalKey="";
	private static String pendingKey="";

	/**
	 * These preference keys are fixed for the class's lifetime, so all instances and sessions read
	 * and write the same stored accumulators.
	 */
	static
	{
		keyPrefix=XorCipher.xorToString(new byte[]{},"");
		dayKey=XorCipher.xorToString(new byte[]{},"");
		totalKey=XorCipher.xorToString(new byte[]{},"");
		pendingKey=XorCipher.xorToString(new byte[]{},"");
	}
	
	private RevenueTracker()
	{

	}
	
	public static RevenueTracker getInstance()
	{
		if (instance == null)
			instance = new RevenueTracker();
		
		return instance;
	}
	
	public void init()
	{
		analytics = FirebaseAnalytics.getInstance(SdkConfig.getApplication());
		
		// Check for debuggable flag
		debug=(SdkConfig.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0;
		
		weights.put(XorCipher.xorToString(new byte[]{},""),0.9);
		weights.put(XorCipher.xorToString(new byte[]{},""),0.8);
		weights.put(XorCipher.xorToString(new byte[]{},""),0.7);
		weights.put(XorCipher.xorToString(new byte[]{},""),0.6);
		weights.put(XorCipher.xorToString(new byte[]{},""),0.5);
	}
	
	public void setConfig(String config)
	{
		if (!isEnabled()) return;
		
		if (debug)
			Log.v(TAG,XorCipher.xorToString(new byte[]{},"")+config);
		
		// An empty config, or one equal to the comparison string, is ignored, so an earlier valid
		// config and its thresholds stay in effect.
		if (TextUtils.isEmpty(config) || TextUtils.equals(config,XorCipher.xorToString(new byte[]{},"")))
			return;
		
		configJson=config;
		loadThresholds(configJson);
	}
	
	private void logJsonEvent(String json)
	{
		try
		{
			if (analytics == null) return;
			
			JSONObject jsonObject=new JSONObject(json);

			Bundle bundle=new Bundle();
			bundle.putString(XorCipher.xorToString(new byte[]{},""),jsonObject.optString(XorCipher.xorToString(new byte[]{},"")));
			bundle.putString(XorCipher.xorToString(new byte[]{},""),jsonObject.optString(XorCipher.xorToString(new byte[]{},"")));
			bundle.putString(XorCipher.xorToString(new byte[]{},""),jsonObject.optString(XorCipher.xorToString(new byte[]{},"")));
			bundle.putString(XorCipher.xorToString(new byte[]{},""),jsonObject.optString(XorCipher.xorToString(new byte[]{},"")));
			bundle.putDouble(XorCipher.xorToString(new byte[]{},""),jsonObject.optDouble(XorCipher.xorToString(new byte[]{},"")));
			bundle.putString(XorCipher.xorToString(new byte[]{},""),jsonObject.optString(XorCipher.xorToString(new byte[]{},"")));

			analytics.logEvent(XorCipher.xorToString(new byte[]{},""), bundle);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The raw event is logged even when tracking is disabled or unconfigured; only the
	 * accumulating path is gated.
	 */
	public void reportRevenue(String json)
	{
		logJsonEvent(json);
		
		if (!isEnabled()) return;
			
		if (TextUtils.isEmpty(configJson))
			return;

		try
		{
			JSONObject jsonObject=new JSONObject(json);
			// getDouble throws if the field is missing or not numeric, and the catch then skips
			// tracking for this report.
			double value = jsonObject.getDouble(XorCipher.xorToString(new byte[]{},""));
			// Zero and negative values never reach the accumulators, so all stored sums only grow
			// within a day.
			if (value>0)
			{
				trackRevenue(value);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private boolean isEnabled()
	{
		return AdConfig2.isAlwaysSupported();
	}

	private void loadThresholds(String config)
	{
		if (!isEnabled()) return;
		
		try
		{
			JSONObject jsonObject=new JSONObject(config);
			// All five reads finish before any assignment. If one key is missing, the exception
			// leaves the previous thresholds fully intact instead of half-updated.
			double T1 = jsonObject.getDouble(XorCipher.xorToString(new byte[]{},""));
			double T2=jsonObject.getDouble(XorCipher.xorToString(new byte[]{},""));
			double T3=jsonObject.getDouble(XorCipher.xorToString(new byte[]{},""));
			double T4=jsonObject.getDouble(XorCipher.xorToString(new byte[]{},""));
			double T5=jsonObject.getDouble(XorCipher.xorToString(new byte[]{},""));
			
			thresholds[0]=T5;
			thresholds[1]=T4;
			thresholds[2]=T3;
			thresholds[3]=T2;
			thresholds[4]=T1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static boolean shouldResetDaily()
	{
		long lastResetMillis=AndroidUtils.loadLong(SdkConfig.getApplication(),dayKey,0L);
		long nowMillis=System.currentTimeMillis();
		
		//How many hours passed
		int hoursPassed=(int)((nowMillis-lastResetMillis) /(1000L* 60* 60));
		
		// Example: last reset at T and now T+50h gives hoursPassed 50, and the new reset time is
		// T+48h. The window therefore keeps its original alignment instead of drifting to the
		// current time. A clock moved backwards gives a negative count and no reset.
		if (hoursPassed>=24)
		{
			// Round down to the 24-hour step we crossed
			long resetTime=lastResetMillis+(hoursPassed/24)*(24L* 60* 60* 1000L);
			
			//If first run, set time to now instead first hour after epoch
			if (lastResetMillis==0)
			{
				// With nothing saved, the elapsed hours are counted from the epoch, so the first
				// window starts now.
				resetTime=nowMillis;
			}
			
			AndroidUtils.saveLong(SdkConfig.getApplication(),dayKey,resetTime);
			return true;
		}
		
		return false;
	}

	private void trackRevenue(double value)
	{
		if (!isEnabled()) return;

		if (debug)
			Log.v(TAG,XorCipher.xorToString(new byte[]{},"")+value);
		
		// --- Reset every 24 hours ---
		if (shouldResetDaily())
		{
			Log.v(TAG,XorCipher.xorToString(new byte[]{},""));
			AndroidUtils.saveFloat(SdkConfig.getApplication(),totalKey,0f);
			AndroidUtils.saveFloat(SdkConfig.getApplication(),pendingKey,0f);
			
			for (String key : weights.keySet())
			{
				AndroidUtils.saveFloat(SdkConfig.getApplication(),prefixKey(key),0f);
			}
		}
		
		addToTotal(value);
		flushPending(value);
		logWeightedEvents(value);
	}
	
	private void addToTotal(double value)
	{
		// The total is stored as a float, so sums carry float precision. The old value is kept so
		// threshold crossing compares the totals before and after this value.
		double old=AndroidUtils.loadFloat(SdkConfig.getApplication(),totalKey,0f);
		float newTotal=(float)(old+value);
		AndroidUtils.saveFloat(SdkConfig.getApplication(),totalKey,newTotal);
		
		logThresholdCrossings(old,newTotal);
	}

	private void flushPending(double value)
	{
		float pending=(float)(AndroidUtils.loadFloat(SdkConfig.getApplication(),pendingKey,0f)+value);
		
		if (debug)
			Log.v(TAG,XorCipher.xorToString(new byte[]{},"")+pending);
		
		// Only flush once at least 0.01 has accumulated
		if (pending>=0.01f)
		{
			logPendingBatch(pending);
			AndroidUtils.saveFloat(SdkConfig.getApplication(),pendingKey,0f);
		}
		else
		{
			AndroidUtils.saveFloat(SdkConfig.getApplication(),pendingKey,pending);
		}
	}

	private void logWeightedEvents(double value)
	{
		// When analytics is null, the weighted sums are neither sent nor updated.
		if (analytics == null) return;
			
		// Each entry has its own try, so a failure on one weight still lets the others accumulate.
		// HashMap order is unspecified, so the events have no fixed order.
		for (Map.Entry<String,Double> entry : weights.entrySet())
		{
			try
			{
				String name=entry.getKey();
				double weight=entry.getValue();
				
				String key=prefixKey(name);
				float previousWeighted=AndroidUtils.loadFloat(SdkConfig.getApplication(),key,0f);
				// Example: weight 0.9 and value 0.01 store 0.009. A second 0.01 makes 0.018, which
				// is logged, and the sum is reset to 0.
				float newWeighted=(float)(previousWeighted+(weight*value));
				
				if (debug)
					Log.v(TAG,XorCipher.xorToString(new byte[]{},"")+newWeighted);
				
				if (newWeighted >= 0.01f)
				{
					Bundle bundle=new Bundle();
					bundle.putDouble(XorCipher.xorToString(new byte[]{},""),newWeighted);
					bundle.putString(XorCipher.xorToString(new byte[]{},""),XorCipher.xorToString(new byte[]{},""));
					
					String eventName=eventName(XorCipher.xorToString(new byte[]{},"")+name);
					analytics.logEvent(eventName,bundle);
					
					if (debug)
						Log.v(TAG,XorCipher.xorToString(new byte[]{},"")+name);
					
					AndroidUtils.saveFloat(SdkConfig.getApplication(),key,0f);
				}
				else
				{
					AndroidUtils.saveFloat(SdkConfig.getApplication(),key,newWeighted);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private String prefixKey(String name)
	{
		return keyPrefix+name;
	}
	
	private void logPendingBatch(double value)
	{
		// Returning here also skips the Adjust call, although flushPending still clears the
		// pending amount afterwards.
		if (analytics == null) return;
			
		Bundle bundle=new Bundle();
		bundle.putDouble(XorCipher.xorToString(new byte[]{},""),value);
		bundle.putString(XorCipher.xorToString(new byte[]{},""),XorCipher.xorToString(new byte[]{},""));

		String name=eventName(XorCipher.xorToString(new byte[]{},""));
		analytics.logEvent(name,bundle);
		
		if (debug)
			Log.v(TAG,XorCipher.xorToString(new byte[]{},""));

		AdjustWrapper.trackRevenueEvent(XorCipher.xorToString(new byte[]{},""),value,XorCipher.xorToString(new byte[]{},""));
	}

	private void logThresholdCrossings(double oldValue, double newValue)
	{
		if (analytics == null) return;
			
		for (int i=0; i<thresholds.length; i++)
		{
			double t=thresholds[i];
			// The strict lower bound makes each threshold fire at most once per daily window,
			// while the total stays below it until then. One large value can cross several
			// thresholds in the same call.
			if (oldValue<t && newValue>=t)
			{
				Bundle bundle=new Bundle();
				bundle.putDouble(XorCipher.xorToString(new byte[]{},""),t);
				bundle.putString(XorCipher.xorToString(new byte[]{},""),XorCipher.xorToString(new byte[]{},""));

				String thresholdStr;
				// The index picks the label, so it follows the reversed storage order.
				// thresholds[0] holds the last config key read.
				switch (i)
				{
					case 0:
						thresholdStr = XorCipher.xorToString(new byte[]{},"");
						break;
					case 1:
						thresholdStr = XorCipher.xorToString(new byte[]{},"");
						break;
					case 2:
						thresholdStr = XorCipher.xorToString(new byte[]{},"");
						break;
					case 3:
						thresholdStr = XorCipher.xorToString(new byte[]{},"");
						break;
					default:
						thresholdStr = XorCipher.xorToString(new byte[]{},"");
						break;
				}
				
				analytics.logEvent(eventName(thresholdStr),bundle);
				
				if (debug)
					Log.v(TAG,XorCipher.xorToString(new byte[]{},"")+thresholdStr);
			}
		}
	}
	
	private String eventName(String name)
	{
		// Every event name built here starts with the AdConfig2 default value and a fixed
		// separator.
		return AdConfig2.getDefaultValue() + XorCipher.xorToString(new byte[]{},"") + name;
	}
}
