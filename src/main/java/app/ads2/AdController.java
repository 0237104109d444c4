/*
 * Keeps three ordered lists of ad wrappers built from JSON config, decides which wrapper to show
 * for each request, and forwards ad events to listeners that callers register. The constructor
 * builds three internal callbacks before seeding placeholder ads, so every wrapper it creates gets
 * a non-null callback. loadConfig rebuilds the list for one type string, and each show method
 * walks its list in order, falls back to the first Managed* entry, and hands off to AdManager2
 * when the list is empty. The pending flags set during a show are read by the close callbacks,
 * which clear wrapper state after the ad closes.
 */
package app.ads2;

import ad.AdBase;
import ad.AdListener;
import ad.BannerAd;
import ad.InterstitialAd2;
import ad.InterstitialListener;
import ad.RewardedVideoAd2;

import app.adapters.FullscreenAdapter;
import app.adapters.InterstitialAdapter;
import app.adapters.ManagedFullscreenAdapter;
import app.adapters.ManagedInterstitialAdapter;
import app.adapters.ManagedRewardedAdapter;
import app.adapters.RewardedWithFallbackAdapter;
import app.ads4.AdEventListener;
import app.ads4.BannerAdManager;
import app.ads4.FullscreenController;
import app.ads4.RewardedManager;
import app.crypto.XorCipher;
import app.event.Tracker;
import app.sdk.SdkBridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdController {
	/**
	 * Static initializers run in textual order, so TAG is assigned before INSTANCE below is
	 * constructed.
	 */
	private static String TAG = "";
	static {
        TAG = XorCipher.xorToString(new byte[]{}, "");
    }
	/**
	 * Created eagerly during class initialization, so the callbacks and placeholders already exist
	 * when getInstance first returns.
	 */
	private static final AdController INSTANCE = new AdController();

	public static AdController getInstance() {
		return INSTANCE;
	}

	/**
	 * Wrappers used by showBannerAd and pauseBanners; list order is the priority the show loop
	 * tries them in.
	 */
	private List<InterstitialAd2> bannerAds = new ArrayList<>();
	/**
	 * Wrappers used by showInterstitial; the rewarded callback's onFallback also toggles their
	 * preloadEnabled flag.
	 */
	private List<BannerAd> interstitialAds = new ArrayList<>();
	private List<RewardedVideoAd2> rewardedAds = new ArrayList<>();
	private AdEventListener listener;
	/**
	 * Gets rewarded events and also reward-plus-close events from fullscreen closes while
	 * preloadEnabled is set.
	 */
	private AdEventListener rewardedListener;
	private AdEventListener interstitialListener;
	private AdListener rewardedCallback;
	private InterstitialListener interstitialCallback;
	private AdEventListener bannerCallback;

	/**
	 * Set by a show call whose last candidate was near its limit or not ready; the matching close
	 * callback then clears state on every wrapper again.
	 */
	private boolean interstitialPending = false;
	private boolean rewardedPending = false;

	/**
	 * init must build the callbacks first, because addPlaceholderAd copies the callback fields
	 * into each new wrapper; reversing the order would attach null listeners.
	 */
	private AdController() {
		init();
	}

	private void init() {
		initRewardedCallback();
		initInterstitialCallback();
		initBannerCallback();
		addDefaultPlaceholders();
	}

	// Makes sure every ad type has at least one placeholder ad before any config is loaded.
	private void addDefaultPlaceholders() {
		// Each call names one type string; addPlaceholderAd adds an entry only when that type's
		// list is still empty.
		addPlaceholderAd(XorCipher.xorToString(new byte[]{}, ""));
		addPlaceholderAd(XorCipher.xorToString(new byte[]{}, ""));
		addPlaceholderAd(XorCipher.xorToString(new byte[]{}, ""));
	}
	
	/**
	 * Initialises AdManager2, then the rewarded and fullscreen managers, and attaches the inline
	 * banner to viewgroup.
	 */
	public void showBanner(Activity activity, ViewGroup viewgroup) {
		AdManager2.getInstance().initAds(activity, viewgroup);
		setupAds(activity, viewgroup);
	}

	private void setupAds(Activity activity, ViewGroup viewgroup) {
		loadRewardedAd(activity);
		loadInterstitialAd(activity);
		showInlineBanner(activity, viewgroup);
	}

	private void loadInterstitialAd(Activity activity) {
		FullscreenController.getInstance().init(activity);
	}
	
	private void loadRewardedAd(Activity activity) {
		RewardedManager.getInstance().withActivity(activity);
	}
	
	public void setRewardedListener(AdEventListener listener) {
		this.rewardedListener = listener;
	}
	
	public void setInterstitialListener(AdEventListener listener) {
		this.interstitialListener = listener;
	}

	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	/**
	 * A null or empty array leaves the current list untouched and only adds a placeholder if that
	 * list is empty. Otherwise the list is cleared and one wrapper is built per entry. Numeric
	 * fields go through toString and Double.parseDouble before the int cast, so 3, "3" and "3.9"
	 * all become 3, while a missing or non-numeric value keeps -1.
	 */
	public void loadConfig(JSONArray json, String type) {
		if(json != null && (json.length() > 0)) {
			int impressionLimit;
			int timeLimit;
			int maxCount;
			String adId;
			// Clearing happens only after a non-empty array, so entries that fail below still
			// leave the earlier ones in the list.
			clearAds(type);
			for(int i = 0; i < json.length(); i++) {
				// optJSONObject returns null for a non-object entry; the jo.opt call then throws a
				// NullPointerException, which is caught below and adds a placeholder instead.
				JSONObject jo = json.optJSONObject(i);
				try {
					Object impObj = jo.opt(XorCipher.xorToString(new byte[]{}, ""));
					impressionLimit = -1;
					if(impObj != null) {
						try {
							String value = impObj.toString();
							impressionLimit = (int)Double.parseDouble(value);
						}catch(Exception e) {
							// non-numeric values keep the default of -1
						}
					}
					Object timeObj = jo.opt(XorCipher.xorToString(new byte[]{}, ""));
					timeLimit = -1;
					if(timeObj != null) {
						try {
							String value = timeObj.toString();
							timeLimit = (int)Double.parseDouble(value);
						}catch(Exception e) {
						
						}
					}
					Object maxCountObj = jo.opt(XorCipher.xorToString(new byte[]{}, ""));
					maxCount = -1;
					if(maxCountObj != null) {
						try {
							String value = maxCountObj.toString();
							maxCount = (int)Double.parseDouble(value);
						}catch(Exception e) {
						
						}
					}
					// A non-String value throws ClassCastException, handled by the outer catch; a
					// missing key gives null, which fails every equals check and so selects the
					// Managed adapter.
					adId = (String)jo.opt(XorCipher.xorToString(new byte[]{}, ""));
					
					// Zero impression and time limits are turned into -1 so they match a missing
					// value; maxCount gets no such mapping, so 0 reaches setMaxCount unchanged.
					if(impressionLimit == 0) {
						impressionLimit = -1;
					}
					if(timeLimit == 0) {
						timeLimit = -1;
					}
					// The type string picks one of the three lists; a type matching none of them
					// builds nothing but is still logged.
					if(XorCipher.xorToString(new byte[]{}, "").equals(type)) {
						InterstitialAd2 ad;
						// One specific id selects the direct adapter; any other id gets the
						// Managed wrapper, which the show methods also use as their fallback.
						if(XorCipher.xorToString(new byte[]{}, "").equals(adId)) {
							ad = new InterstitialAdapter(SdkBridge.getApplication(), adId);
						}else {
							ad = new ManagedInterstitialAdapter(SdkBridge.getApplication(), adId);
						}
						ad.setImpressionLimit(impressionLimit);
						ad.setTimeLimit(timeLimit);
						ad.setListener(bannerCallback);
						bannerAds.add(ad);
					}else if(XorCipher.xorToString(new byte[]{}, "").equals(type)) {
						BannerAd ad;
						if(XorCipher.xorToString(new byte[]{}, "").equals(adId)) {
							ad = new FullscreenAdapter(SdkBridge.getApplication(), adId);
							// maxCount is passed only to the direct adapters, never to the Managed
							// ones.
							ad.setMaxCount(maxCount);
						}else {
							ad = new ManagedFullscreenAdapter(SdkBridge.getApplication(), adId);
						}
						ad.setImpressionLimit(impressionLimit);
						ad.setTimeLimit(timeLimit);
						ad.setListener(interstitialCallback);
						interstitialAds.add(ad);
					}else if(XorCipher.xorToString(new byte[]{}, "").equals(type)) {
						RewardedVideoAd2 ad;
						if(XorCipher.xorToString(new byte[]{}, "").equals(adId)) {
							ad = new RewardedWithFallbackAdapter(SdkBridge.getApplication(), adId);
							ad.setMaxCount(maxCount);
						}else {
							ad = new ManagedRewardedAdapter(SdkBridge.getApplication(), adId);
						}
						ad.setImpressionLimit(impressionLimit);
						ad.setTimeLimit(timeLimit);
						ad.setListener(rewardedCallback);
						rewardedAds.add(ad);
						
					}
					Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + type + XorCipher.xorToString(new byte[]{}, "") + adId + XorCipher.xorToString(new byte[]{}, "") + impressionLimit + XorCipher.xorToString(new byte[]{}, "") + timeLimit);
				}catch(Exception e) {
					// Only adds a placeholder if the list is empty at this point, so a bad entry
					// after good ones is simply skipped.
					addPlaceholderAd(type);
				}
			}
		}
		// Ensures the list for a recognised type ends non-empty even when every entry failed or
		// the array was empty.
		addPlaceholderAd(type);
		// In debug mode every wrapper in all three lists is reset, not just those of the loaded
		// type.
		if(isDebug()) {
			if(bannerAds != null && bannerAds.size() > 0) {
				for(int i = 0; i < bannerAds.size(); i++) {
					bannerAds.get(i).reset();
				}
			}
		}
		if(isDebug()) {
			if(interstitialAds != null && interstitialAds.size() > 0) {
				for(int i = 0; i < interstitialAds.size(); i++) {
					interstitialAds.get(i).reset();
				}
			}
		}
		if(isDebug()) {
			if(rewardedAds != null && rewardedAds.size() > 0) {
				for(int i = 0; i < rewardedAds.size(); i++) {
					rewardedAds.get(i).reset();
				}
			}
		}
	}

	/**
	 * Adds one Managed wrapper with -1 limits, and only to an empty list; it does nothing for a
	 * non-empty list or an unrecognised type. Because the wrapper is a Managed type, the show
	 * methods can also pick it as their fallback.
	 */
	private void addPlaceholderAd(String type) {
		if(XorCipher.xorToString(new byte[]{}, "").equals(type)) {
			if(bannerAds.size() == 0) {
				InterstitialAd2 ad = new ManagedInterstitialAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
				ad.setImpressionLimit(-1);
				ad.setTimeLimit(-1);
				ad.setListener(bannerCallback);
				bannerAds.add(ad);
			}
		}else if(XorCipher.xorToString(new byte[]{}, "").equals(type)) {
			if(interstitialAds.size() == 0) {
				BannerAd ad = new ManagedFullscreenAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
				ad.setImpressionLimit(-1);
				ad.setTimeLimit(-1);
				ad.setListener(interstitialCallback);
				interstitialAds.add(ad);
			}
		}else if(XorCipher.xorToString(new byte[]{}, "").equals(type)) {
			if(rewardedAds.size() == 0) {
				RewardedVideoAd2 ad = new ManagedRewardedAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
				ad.setImpressionLimit(-1);
				ad.setTimeLimit(-1);
				ad.setListener(rewardedCallback);
				rewardedAds.add(ad);
			}
		}
	}

	private boolean isDebug() {
		return SdkBridge.isDebug();
	}

	/**
	 * Empties only the list that matches type; other lists and unknown types are left alone.
	 */
	private void clearAds(String type) {
		if(XorCipher.xorToString(new byte[]{}, "").equals(type)) {
			if(bannerAds != null) {
				bannerAds.clear();
			}
		}else if(XorCipher.xorToString(new byte[]{}, "").equals(type)) {
			if(interstitialAds != null) {
				interstitialAds.clear();
			}
		}else if(XorCipher.xorToString(new byte[]{}, "").equals(type)) {
			if(rewardedAds != null) {
				rewardedAds.clear();
			}
		}
	}

	/**
	 * With one entry, that entry is shown without checking isReady. With several, the first
	 * ManagedRewardedAdapter becomes the fallback and entries are tried in order. For example,
	 * with [A as RewardedWithFallbackAdapter not ready, M as Managed not ready], A is skipped, M
	 * is the last entry and not ready, so hasNearLimit is set, M is shown as fallback, and then
	 * every wrapper's state is cleared.
	 */
	public void showRewardedVideo(Activity activity, String location) {
		if (rewardedAds != null && rewardedAds.size() > 0) {
			ManagedRewardedAdapter fallbackAd = null;
			int size = rewardedAds.size();
			if(size != 1) {
				for(int i = 0; i < size; i++) {
					RewardedVideoAd2 ad = rewardedAds.get(i);
					if(ad instanceof ManagedRewardedAdapter) {
						fallbackAd = (ManagedRewardedAdapter) ad;
						break;
					}
				}
				boolean isSuccess = false;
				boolean hasNearLimit = false;

				for(int i = 0; i < size; i++) {
					RewardedVideoAd2 ad = rewardedAds.get(i);
					// A ready fallback-capable entry with no video for this location shows the
					// fallback instead; with no fallback it moves on to the next entry.
					if(ad instanceof RewardedWithFallbackAdapter) {
						if(ad.isReady()) {
							if(ad.hasRewardedVideo(location)) {
								// Near-limit only counts for the last entry, since an earlier
								// entry reaching its limit still leaves later entries to try.
								if(ad.isNearLimit() && i == (size - 1)) {
									hasNearLimit = true;
								}
								ad.showRewardedVideo(activity, location);
							}else if(fallbackAd != null) {
								fallbackAd.showRewardedVideo(activity, location);
							}else {
								continue;
							}
							isSuccess = true;
							break;
						}else if(i == (size - 1)) {
							hasNearLimit = true;
							if(fallbackAd != null) {
								fallbackAd.showRewardedVideo(activity, location);
								isSuccess = true;
								break;
							}
						}
					}else {
						if(ad.isReady()) {
							if(ad.isNearLimit() && i == (size - 1)) {
								hasNearLimit = true;
							}
							ad.showRewardedVideo(activity, location);
							isSuccess = true;
							break;
						}else if(i == (size - 1)) {
							hasNearLimit = true;
							if(fallbackAd != null) {
								fallbackAd.showRewardedVideo(activity, location);
								isSuccess = true;
								break;
							}
						}	
					}
				}
				
				// If nothing was shown, the fallback is shown anyway, without checking isReady.
				if(!isSuccess) {
					if(fallbackAd != null) {
						fallbackAd.showRewardedVideo(activity, location);
					}
				}
				// Reset on every multi-entry call, so only the most recent show decides whether
				// onClosed clears state.
				rewardedPending = false;
				if(hasNearLimit) {
					rewardedPending = true;
					if(rewardedAds != null && rewardedAds.size() > 0) {
						for(RewardedVideoAd2 ad:rewardedAds) {
							ad.clearState();
						}
					}
				}
			}else {
				RewardedVideoAd2 ad = rewardedAds.get(0);
				ad.showRewardedVideo(activity, location);
				rewardedPending = false;
			}
		}else {
			// Only reached when the list is empty; the request then goes to AdManager2.
			AdManager2.getInstance().playRewardedVideo(activity, location);
		}
	}

	/**
	 * Follows the same selection as showRewardedVideo, using FullscreenAdapter, hasAd, show and
	 * interstitialPending in place of their rewarded counterparts.
	 */
	public void showInterstitial(Activity activity, String location) {
		if (interstitialAds != null && interstitialAds.size() > 0) {
			ManagedFullscreenAdapter fallbackAd = null;
			int size = interstitialAds.size();
			if(size != 1) {
				for(int i = 0; i < size; i++) {
					BannerAd ad = interstitialAds.get(i);
					if(ad instanceof ManagedFullscreenAdapter) {
						fallbackAd = (ManagedFullscreenAdapter) ad;
						break;
					}
				}
				boolean isSuccess = false;
				boolean hasNearLimit = false;

				for(int i = 0; i < size; i++) {
					BannerAd ad = interstitialAds.get(i);
					if(ad instanceof FullscreenAdapter) {
						if(ad.isReady()) {
							if(ad.hasAd(location)) {
								if(ad.isNearLimit() && i == (size - 1)) {
									hasNearLimit = true;
								}								
								ad.show(activity, location);
							}else if(fallbackAd != null) {
								fallbackAd.show(activity, location);
							}else {
								continue;
							}
							isSuccess = true;
							break;
						}else if(i == (size - 1)) {
							hasNearLimit = true;
							if(fallbackAd != null) {
								fallbackAd.show(activity, location);
								isSuccess = true;
								break;
							}	
						}
					}else {
						if(ad.isReady()) {
							if(ad.isNearLimit() && i == (size - 1)) {
								hasNearLimit = true;
							}
							ad.show(activity, location);
							isSuccess = true;
							break;
						}else if(i == (size - 1)) {
							hasNearLimit = true;
							if(fallbackAd != null) {
								fallbackAd.show(activity, location);
								isSuccess = true;
								break;
							}	

						}
					}
				}
				if(!isSuccess) {
					if(fallbackAd != null) {
						fallbackAd.show(activity, location);
					}
				}
				interstitialPending = false;
				if(hasNearLimit) {
					interstitialPending = true;
					if(interstitialAds != null && interstitialAds.size() > 0) {
						for(BannerAd ad:interstitialAds) {
							ad.clearState();
						}
					}
				}
			}else {
				BannerAd ad = interstitialAds.get(0);
				ad.show(activity, location);
				interstitialPending = false;
			}
		}else {
			AdManager2.getInstance().showInterstitial(activity, location);
		}
	}

	/**
	 * The first ready entry in list order is shown. If none is ready, on the last index every
	 * wrapper's state is cleared and the first ManagedInterstitialAdapter is shown without a
	 * readiness check. No pending flag is kept here, and pivot is passed through untouched.
	 */
	public void showBannerAd(Activity activity, int pivot) {
		if (bannerAds != null && bannerAds.size() > 0) {
			InterstitialAd2 fallbackAd = null;
			int size = bannerAds.size();
			if(size != 1) {
				for(int i = 0; i < size; i++) {
					if(bannerAds.get(i) instanceof ManagedInterstitialAdapter) {
						fallbackAd = bannerAds.get(i);
						break;
					}
				}
				for (int i = 0; i < size; i++) {
					InterstitialAd2 inAd = bannerAds.get(i);
					if (inAd.isReady()) {
						inAd.show(activity, pivot);
						break;
					}else if(i == (size - 1)) {
						for(InterstitialAd2 ad:bannerAds) {
							ad.clearState();
						}
						if(fallbackAd != null) {
							fallbackAd.show(activity, pivot);
						}
					}
				}
			}else {
				InterstitialAd2 ad = bannerAds.get(0);
				ad.show(activity, pivot);
			}
		}else {
			AdManager2.getInstance().showBanner(activity, pivot);
		}
	}

	/**
	 * Calls release on every wrapper but keeps them in the list, so later show calls still reach
	 * the same objects.
	 */
	public void pauseBanners() {
		if (bannerAds != null && bannerAds.size() > 0) {
			for (InterstitialAd2 ad : bannerAds) {
				ad.release();
			}
		}
	}

	/**
	 * Each method reads listener when the event fires, so a listener set after the wrappers were
	 * built still gets their events.
	 */
	private void initBannerCallback() {
		bannerCallback = new AdEventListener() {

			@Override
			public void onAdShow(String name) {
				if (listener != null) {
					listener.onAdShow(name);
				}
			}

			@Override
			public void onAdRewarded(String name) {
				if (listener != null) {
					listener.onAdRewarded(name);
				}
			}

			@Override
			public void onAdLoadFailed(String name) {
				if (listener != null) {
					listener.onAdLoadFailed(name);
				}
			}

			@Override
			public void onAdLoaded(String name) {
				if (listener != null) {
					listener.onAdLoaded(name);
				}
			}

			@Override
			public void onAdClicked(String name) {
				if (listener != null) {
					listener.onAdClicked(name);
				}
			}

			@Override
			public void onAdClosed(String name) {
				if (listener != null) {
					listener.onAdClosed(name);
				}
			}
		};
	}

	/**
	 * Shown and rewarded events are reported through reportAdEvent with the ad's zone, network and
	 * source, then forwarded to rewardedListener keyed by source.
	 */
	private void initRewardedCallback() {
		rewardedCallback = new AdListener() {
			@Override
			public void onShown(AdBase ad) {
				reportAdEvent(XorCipher.xorToString(new byte[]{}, ""), ad.getZone(), ad.getNetwork(), ad.getSource());
				if(rewardedListener != null) {
					rewardedListener.onAdShow(ad.getSource());
				}
			}

			@Override
			public void onClicked(AdBase ad) {
				if(rewardedListener != null) {
					rewardedListener.onAdClicked(ad.getSource());
				}
			}

			@Override
			public void onRewarded(AdBase ad) {
				reportAdEvent(XorCipher.xorToString(new byte[]{}, ""), ad.getZone(), ad.getNetwork(), ad.getSource());
				if(rewardedListener != null) {
					rewardedListener.onAdRewarded(ad.getSource());
				}
			}

			@Override
			public void onClosed(AdBase ad) {
				if(rewardedListener != null) {
					rewardedListener.onAdClosed(ad.getSource());
				}
				// Clears wrapper state only when the last rewarded show set rewardedPending.
				resumeRewardedAds();
			}

			// Copies isFallbackloaded into preloadEnabled on every fullscreen wrapper; that flag
			// decides whether interstitialCallback reports fullscreen events and treats a close as
			// a reward.
			@Override
			public void onFallback(AdBase ad,
					boolean isFallbackloaded) {
				if(interstitialAds != null) {
					for(int i = 0; i<interstitialAds.size(); i++) {
						interstitialAds.get(i).preloadEnabled = isFallbackloaded;
					}
				}
			}
		};
	}

	private void initInterstitialCallback() {
		interstitialCallback = new InterstitialListener() {
			@Override
			public void onShown(AdBase ad) {
				// Only BannerAd instances carry preloadEnabled; other ads skip the report but are
				// still forwarded.
				if(ad instanceof BannerAd) {
					if(((BannerAd)ad).preloadEnabled) {
						reportAdEvent(XorCipher.xorToString(new byte[]{}, ""),XorCipher.xorToString(new byte[]{}, ""), ad.getNetwork(), ad.getSource());
					}
				}
				if(interstitialListener != null) {
					interstitialListener.onAdShow(ad.getSource());
				}
			}

			@Override
			public void onClosed(AdBase ad) {
				if(ad instanceof BannerAd) {
					// While preloadEnabled is set, closing a fullscreen ad sends a reward and a
					// close to rewardedListener before interstitialListener gets its own close.
					if(((BannerAd)ad).preloadEnabled) {
						reportAdEvent(XorCipher.xorToString(new byte[]{}, ""),XorCipher.xorToString(new byte[]{}, ""), ad.getNetwork(), ad.getSource());
						if(rewardedListener != null) {
							rewardedListener.onAdRewarded(ad.getSource());
							rewardedListener.onAdClosed(ad.getSource());
						}
					}
				}

				if(interstitialListener != null) {
					interstitialListener.onAdClosed(ad.getSource());
				}
				// Clears every fullscreen wrapper's state only when the last showInterstitial set
				// interstitialPending.
				resumeInterstitialAds();
			}

			@Override
			public void onClicked(AdBase ad) {
				if(interstitialListener != null) {
					interstitialListener.onAdClicked(ad.getSource());
				}
			}
		};
	}
	


	/**
	 * Hands the activity and container to BannerAdManager, which owns the inline banner.
	 */
	private void showInlineBanner(final Activity act, final ViewGroup layout) {
		BannerAdManager.getInstance().attach(act, layout);
	}

	
	private void resumeRewardedAds() {
		if(rewardedPending) {
			if(rewardedAds != null && rewardedAds.size() > 0) {
				for(int i = 0; i < rewardedAds.size(); i++) {
					rewardedAds.get(i).clearState();
				}
			}
		}
	}

	private void resumeInterstitialAds() {
		if(interstitialPending) {
			if(interstitialAds != null && interstitialAds.size() > 0) {
				for(int i = 0; i < interstitialAds.size(); i++) {
					interstitialAds.get(i).clearState();
				}
			}
		}
	}

	/**
	 * Builds a params object holding type, plus placement, name and id only when they are
	 * non-empty, and wraps it with a fixed field in an outer object sent through Tracker.
	 * Exceptions are printed and not rethrown, so a failed report never interrupts the calling
	 * callback.
	 */
	private void reportAdEvent(String type,String placement,String name,String id) {
		try {
			JSONObject json = new JSONObject();
			JSONObject params = new JSONObject();
			params.put(XorCipher.xorToString(new byte[]{}, ""), type);
			if(!TextUtils.isEmpty(placement)) {
				params.put(XorCipher.xorToString(new byte[]{}, ""), placement);
			}
			if(!TextUtils.isEmpty(name)) {
				params.put(XorCipher.xorToString(new byte[]{}, ""), name);
			}
			if(!TextUtils.isEmpty(id)) {
				params.put(XorCipher.xorToString(new byte[]{}, ""), id);
			}
			json.put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
			json.put(XorCipher.xorToString(new byte[]{}, ""), params);
			Tracker.sendJson(XorCipher.xorToString(new byte[]{}, ""), json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true as soon as any wrapper has a video for the placement; this checks availability,
	 * not isReady, and gives false for an empty list.
	 */
	public boolean hasRewardedVideo(String showPlacement) {
		if (rewardedAds != null && rewardedAds.size() > 0) {
			for (RewardedVideoAd2 ad : rewardedAds) {
				if(ad.hasRewardedVideo(showPlacement)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Same check over the fullscreen wrappers using hasAd; an empty list gives false.
	 */
	public boolean hasInterstitial(String showPlacement) {
		if (interstitialAds != null && interstitialAds.size() > 0) {
			for (BannerAd ad : interstitialAds) {
				if(ad.hasAd(showPlacement)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
}
