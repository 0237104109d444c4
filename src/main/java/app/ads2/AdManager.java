/*
 * Keeps two ordered adapter lists and chooses which ad to show from them: rewarded adapters
 * (BaseInterstitial) and video adapters (BaseAdProvider). The load methods rebuild the lists from
 * a config list of entries, each giving a network name, a show limit and a loop limit. Show calls
 * walk a list in order to find a ready adapter, then try a looser second pass, then hand off to
 * RewardedAdManager or InterstitialManager. Adapter events pass through two inner listeners that
 * forward them to the outside listener and, after each shown event, may reset every adapter's loop
 * count.
 */
package app.ads2;

import app.adapters.ConditionalRewardedAdapter;
import app.adapters.OverlayVideoAdapter;
import app.adapters.RewardedVideoAdapter;
import app.adapters.ServiceRewardedAdapter;
import app.adapters.VideoFullscreenAdapter;
import app.ads4.InterstitialManager;
import app.ads4.RewardedAdManager;
import app.crypto.XorCipher;
import app.sdk.SdkBridge;

import ad.AdListener2;
import ad.BaseAdProvider;
import ad.BaseInterstitial;
import ad.RewardedVideoListener2;

import ads.config.AdConfig2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single shared instance reached through getInstance(), so both adapter lists and both
 * pending-reset flags are shared by every caller.
 */
public class AdManager
{
    private static AdManager instance;
    private final String TAG;
    /**
     * Rewarded adapters in priority order; index 0 is tried first by showRewarded, and the last
     * index gets special handling there.
     */
    private List<BaseInterstitial> adList;

    private AdListener2 listener;
    /**
     * Set by showRewarded when that call decided loop counts must be cleared, and read on every
     * rewarded onShown event; only the next showRewarded call sets it back to false.
     */
    private boolean pendingLoopReset;

    private RewardedVideoListener2 videoListener;
    private List<BaseAdProvider> videoAdList;
    /**
     * Same role as pendingLoopReset for videoAdList, driven by showVideo and the video onShown
     * event.
     */
    private boolean pendingVideoLoopReset;

    private AdManager()
    {
        TAG = XorCipher.xorToString(new byte[]{}, "");
        adList = null;
        pendingLoopReset = false;
        videoAdList = null;
        pendingVideoLoopReset = false;
        adList = new ArrayList<>();
        // One forwarder is shared by every rewarded adapter. It calls getListener() on each event,
        // so a listener set after the adapters were built still receives their events, and events
        // are dropped while no listener is set.
        adEventListener = new AdListener2() {
            @Override
            public void onRewarded(BaseInterstitial ad)
            {
                if (getListener() != null)
                    getListener().onRewarded(ad);
            }

            @Override
            public void onClicked(BaseInterstitial ad)
            {
                if (getListener() != null)
                    getListener().onClicked(ad);
            }

            @Override
            public void onClosed(BaseInterstitial ad)
            {
                if (getListener() != null)
                    getListener().onClosed(ad);
            }

            @Override
            public void onShown(BaseInterstitial ad)
            {
                if (getListener() != null)
                    getListener().onShown(ad);
                // showRewarded has already reset the counts when it set the flag. Repeating the
                // reset after the shown event leaves the counts in their reset state even if the
                // show itself changed them.
                flushPendingLoopReset();
            }
        };
        videoAdList = new ArrayList<>();
        // Video forwarder, attached to every video adapter; it forwards closed, clicked and shown,
        // and handles the video pending reset after a shown event.
        videoEventListener = new RewardedVideoListener2() {

            @Override
            public void onClosed(BaseAdProvider adapter)
            {
                if (getVideoListener() != null)
                    getVideoListener().onClosed(adapter);
            }

            @Override
            public void onClicked(BaseAdProvider adapter)
            {
                if (getVideoListener() != null)
                    getVideoListener().onClicked(adapter);
            }

            @Override
            public void onShown(BaseAdProvider adapter)
            {
                if (getVideoListener() != null)
                    getVideoListener().onShown(adapter);
                flushPendingVideoLoopReset();
            }

        };
    }

    /**
     * Creates the instance on the first call, and later calls return that same object, so lists
     * loaded once are seen by every caller.
     */
    public static AdManager getInstance()
    {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    /**
     * Replaces each list with one default adapter whose network name is decoded by XorCipher.
     * Unlike the load methods, it sets no show limit or loop limit and never calls reset().
     */
    public void init()
    {
        adList.clear();
        RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
        adapter.setListener(adEventListener);
        adList.add(adapter);

        videoAdList.clear();
        OverlayVideoAdapter videoAdapter = new OverlayVideoAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
        videoAdapter.setListener(videoEventListener);
        videoAdList.add(videoAdapter);
    }

    /**
     * Created once in the constructor and attached to every rewarded adapter that init and the
     * load methods build.
     */
    private AdListener2 adEventListener;

    /**
     * Takes effect at once for adapters already built, because the forwarder reads the listener on
     * every event.
     */
    public void setListener(AdListener2 adlistener)
    {
        listener = adlistener;
    }

    public RewardedVideoListener2 getVideoListener()
    {
        return videoListener;
    }

    public AdListener2 getListener()
    {
        return listener;
    }

    /**
     * Created once in the constructor and attached to every video adapter.
     */
    private RewardedVideoListener2 videoEventListener;

    public void setVideoListener(RewardedVideoListener2 videolistener)
    {
        videoListener = videolistener;
    }

    /**
     * Rebuilds adList from maps, adding one adapter per entry in input order. A null or empty
     * input, or an exception outside the per-entry try, leaves exactly one default adapter. Each
     * key is a string decoded by XorCipher.
     */
    public void loadAdsFromList(List<Map<String, Object>> ads)
    {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try
        {
            // The list is cleared only after the input is known to be non-empty, so an empty
            // config never leaves adList with no adapters.
            if (ads != null && ads.size() > 0)
            {
                adList.clear();
                for (int i = 0; i < ads.size(); i++)
                {
                    Map<String, Object> ad = ads.get(i);
                    String network = XorCipher.xorToString(new byte[]{}, "") ;
                    // -1 is what setLimit and setLoopLimit receive when a key is missing or its
                    // value does not parse.
                    int limit = -1;
                    int loop = -1;
                    try
                    {
                        // A missing key gives null. A non-String value throws ClassCastException,
                        // which the catch below swallows; because the cast comes first, network
                        // keeps its initial decoded value and both limits stay -1. A null map
                        // behaves the same way through a NullPointerException.
                        network = (String) ad.get(XorCipher.xorToString(new byte[]{}, ""));
                        Object limitValue = ad.get(XorCipher.xorToString(new byte[]{}, ""));
                        if (limitValue != null)
                        {
                            String limitText = limitValue.toString();
                            try
                            {
                                // Going through Double accepts both "3" and "3.0". The int cast
                                // truncates toward zero ("3.7" gives 3, "-0.5" gives 0), saturates
                                // large values ("1e12" gives Integer.MAX_VALUE) and turns "NaN"
                                // into 0.
                                limit = (int) Double.parseDouble(limitText);
                            } catch (Exception ignored)
                            {
                                // an unparsable value keeps the default of -1
                            }
                        }
                        Object loopValue = ad.get(XorCipher.xorToString(new byte[]{}, ""));
                        if (loopValue != null)
                        {
                            String loopText = loopValue.toString();
                            try
                            {
                                loop = (int) Double.parseDouble(loopText);
                            } catch (Exception ignored)
                            {
                                // an unparsable value keeps the default of -1
                            }
                        }
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + network + XorCipher.xorToString(new byte[]{}, "") + limit + XorCipher.xorToString(new byte[]{}, "") + loop);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // TextUtils.equals is null-safe, so a null network matches no decoded name and
                    // ends in the else branch. The first and last branches build the same adapter
                    // type; only the middle name picks ConditionalRewardedAdapter.
                    if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, "")))
                    {
                        RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkBridge.getApplication(), network);
                        adapter.setLimit(limit);
                        adapter.setLoopLimit(loop);
                        adapter.setListener(adEventListener);
                        adList.add(adapter);
                    }
                    else if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, "")))
                    {
                        ConditionalRewardedAdapter adapter = new ConditionalRewardedAdapter(SdkBridge.getApplication(), network);
                        adapter.setLimit(limit);
                        adapter.setLoopLimit(loop);
                        adapter.setListener(adEventListener);
                        adList.add(adapter);

                    }
                    else
                    {
                        RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkBridge.getApplication(), network);
                        adapter.setLimit(limit);
                        adapter.setLoopLimit(loop);
                        adapter.setListener(adEventListener);
                        adList.add(adapter);
                    }
                }

            }
            else
            {
                adList.clear();
                RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
                adapter.setListener(adEventListener);
                adList.add(adapter);
            }
        } catch (Exception e)
        {
            // A failure partway, such as an adapter constructor throwing, discards the adapters
            // already added and falls back to the single default adapter.
            adList.clear();
            RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
            adapter.setListener(adEventListener);
            adList.add(adapter);
        }
        // adapter.reset() runs only when isLoadEnabled() is true; otherwise the adapters are only
        // constructed here. adList is assigned in the constructor and never set to null.
        if (isLoadEnabled() && adList != null && adList.size() > 0)
        {
            for (int i = 0; i < adList.size(); i++)
            {
                adList.get(i).reset();
            }
        }
    }

    /**
     * Same rebuild as loadAdsFromList, but from a JSONArray, with one more adapter type. For an
     * element that is not an object, optJSONObject gives null; the opt call then throws inside the
     * inner try, and the entry is still added with the initial network name.
     */
    public void loadAdsFromJson(JSONArray ads)
    {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try
        {
            if (ads != null && ads.length() > 0)
            {
                adList.clear();
                for (int i = 0; i < ads.length(); i++)
                {
                    JSONObject ad = ads.optJSONObject(i);
                    String network = XorCipher.xorToString(new byte[]{}, "") ;
                    int limit = -1;
                    int loop = -1;
                    try
                    {
                        // opt returns null for a missing key. A JSON number under this key makes
                        // the String cast throw, which leaves network unchanged.
                        network = (String) ad.opt(XorCipher.xorToString(new byte[]{}, ""));
                        Object limitValue = ad.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (limitValue != null)
                        {
                            String limitText = limitValue.toString();
                            try
                            {
                                // JSON numbers come back as Integer or Double, and toString gives
                                // "5" or "5.0"; both parse to 5 here.
                                limit = (int) Double.parseDouble(limitText);
                            } catch (Exception ignored)
                            {
                                // an unparsable value keeps the default of -1
                            }
                        }
                        Object loopValue = ad.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (loopValue != null)
                        {
                            String loopText = loopValue.toString();
                            try
                            {
                                loop = (int) Double.parseDouble(loopText);
                            } catch (Exception ignored)
                            {
                                // an unparsable value keeps the default of -1
                            }
                        }
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + network + XorCipher.xorToString(new byte[]{}, "") + limit + XorCipher.xorToString(new byte[]{}, "") + loop);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, "")))
                    {
                        RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkBridge.getApplication(), network);
                        adapter.setLimit(limit);
                        adapter.setLoopLimit(loop);
                        adapter.setListener(adEventListener);
                        adList.add(adapter);
                    }
                    else if (AdConfig2.isAllFormats() && TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, "")))
                    {
                        ConditionalRewardedAdapter adapter = new ConditionalRewardedAdapter(SdkBridge.getApplication(), network);
                        adapter.setLimit(limit);
                        adapter.setLoopLimit(loop);
                        adapter.setListener(adEventListener);
                        adList.add(adapter);

                    }
                    else if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, "")))
                    {
                        ServiceRewardedAdapter adapter = new ServiceRewardedAdapter(SdkBridge.getApplication(), network);
                        adapter.setLimit(limit);
                        adapter.setLoopLimit(loop);
                        adapter.setListener(adEventListener);
                        adList.add(adapter);

                    }
                    else
                    {
                        RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkBridge.getApplication(), network);
                        adapter.setLimit(limit);
                        adapter.setLoopLimit(loop);
                        adapter.setListener(adEventListener);
                        adList.add(adapter);
                    }
                }

            }
            else
            {
                adList.clear();
                RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
                adapter.setListener(adEventListener);
                adList.add(adapter);
            }
        } catch (Exception e)
        {
            // As in loadAdsFromList, any outer failure replaces the partial list with one default
            // adapter.
            adList.clear();
            RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
            adapter.setListener(adEventListener);
            adList.add(adapter);
        }
        if (isLoadEnabled() && adList != null && adList.size() > 0)
        {
            for (int i = 0; i < adList.size(); i++)
            {
                adList.get(i).reset();
            }
        }
    }

    /**
     * Builds videoAdList from JSON by the same parsing and fallback rules. OverlayVideoAdapter is
     * the default and else type, VideoFullscreenAdapter is picked for one decoded name, and every
     * adapter gets videoEventListener.
     */
    public void loadVideoAdsFromJson(JSONArray ads)
    {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try
        {
            if (ads != null && ads.length() > 0)
            {
                videoAdList.clear();
                for (int i = 0; i < ads.length(); i++)
                {
                    JSONObject ad = ads.optJSONObject(i);
                    String network = XorCipher.xorToString(new byte[]{}, "") ;
                    int limit = -1;
                    int loop = -1;
                    try
                    {
                        network = (String) ad.opt(XorCipher.xorToString(new byte[]{}, ""));
                        Object limitValue = ad.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (limitValue != null)
                        {
                            String limitText = limitValue.toString();
                            try
                            {
                                limit = (int) Double.parseDouble(limitText);
                            } catch (Exception ignored)
                            {
                                // an unparsable value keeps the default of -1
                            }
                        }
                        Object loopValue = ad.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (loopValue != null)
                        {
                            String loopText = loopValue.toString();
                            try
                            {
                                loop = (int) Double.parseDouble(loopText);
                            } catch (Exception ignored)
                            {
                                // an unparsable value keeps the default of -1
                            }
                        }
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + network + XorCipher.xorToString(new byte[]{}, "") + limit + XorCipher.xorToString(new byte[]{}, "") + loop);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // A null or unmatched network name falls to the else branch and becomes an
                    // OverlayVideoAdapter.
                    if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, "")))
                    {
                        OverlayVideoAdapter adapter = new OverlayVideoAdapter(SdkBridge.getApplication(), network);
                        adapter.setLimit(limit);
                        adapter.setLoopLimit(loop);
                        adapter.setListener(videoEventListener);
                        videoAdList.add(adapter);
                    }
                    else if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, "")))
                    {
                        VideoFullscreenAdapter adapter = new VideoFullscreenAdapter(SdkBridge.getApplication(), network);
                        adapter.setLimit(limit);
                        adapter.setLoopLimit(loop);
                        adapter.setListener(videoEventListener);
                        videoAdList.add(adapter);
                    }
                    else
                    {
                        OverlayVideoAdapter adapter = new OverlayVideoAdapter(SdkBridge.getApplication(), network);
                        adapter.setLimit(limit);
                        adapter.setLoopLimit(loop);
                        adapter.setListener(videoEventListener);
                        videoAdList.add(adapter);
                    }
                }

            }
            else
            {
                videoAdList.clear();
                OverlayVideoAdapter adapter = new OverlayVideoAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
                adapter.setListener(videoEventListener);
                videoAdList.add(adapter);
            }
        } catch (Exception e)
        {
            // The default video adapter gets no limits, matching the default rewarded adapter that
            // init builds.
            videoAdList.clear();
            OverlayVideoAdapter adapter = new OverlayVideoAdapter(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""));
            adapter.setListener(videoEventListener);
            videoAdList.add(adapter);
        }
        // Same debug-only reset as for adList.
        if (isLoadEnabled() && videoAdList != null && videoAdList.size() > 0)
        {
            for (int i = 0; i < videoAdList.size(); i++)
            {
                videoAdList.get(i).reset();
            }
        }
    }

    /**
     * True if any adapter's canShow() is true. Because ret stays true once set and the loop has no
     * break, canShow() runs on every adapter. adLocation is used only when the list is empty and
     * the query goes to RewardedAdManager.
     */
    public boolean hasRewardedVideo(String adLocation)
    {
        boolean ret = false;
        if (adList != null && adList.size() > 0)
        {
            for (int i = 0; i < adList.size(); i++)
            {
                if (adList.get(i).canShow() || ret)
                {
                    ret = true;
                }
            }
        }
        else
        {
            ret = RewardedAdManager.getInstance().hasRewardedVideo(adLocation);
        }
        return ret;
    }

    /**
     * A second, looser pass used after showRewarded shows nothing: it takes the first adapter
     * whose canShow() is true, not isReady(), and otherwise hands off to RewardedAdManager.
     */
    private void showAdsFallback(Activity activity, String adLocation)
    {
        boolean shown = false;
        if (adList != null && adList.size() > 0)
        {
            for (int i = 0;  i < adList.size(); i++)
            {
                BaseInterstitial adapter = adList.get(i);
                if (adapter.canShow())
                {
                    shown = true;
                    adapter.show(activity, adLocation);
                    break;
                }
            }
        }
        if (!shown)
        {
            RewardedAdManager.getInstance().showRewardedVideo(activity, adLocation);
        }
    }

    /**
     * With several adapters, shows the first ready one and decides whether loop counts must be
     * cleared. Example with A limited, B not ready and not limited, C ready: A is skipped, B sets
     * clear, C is shown, and then every loop count is reset. With A limited and B ready and not
     * near its limit, B is shown and nothing is reset.
     */
    public void showRewarded(Activity activity, String adLocation)
    {
        if (adList != null && adList.size() > 0)
        {
            boolean shown = false;
            boolean clear = false;
            if (adList.size() != 1)
            {
                for (int i = 0; i < adList.size(); i++)
                {
                    BaseInterstitial adapter = adList.get(i);
                    if (adapter.isReady())
                    {
                        shown = true;
                        // Nearing the limit counts only on the last adapter, since no later
                        // adapter is left to rotate to.
                        if (adapter.isNearLimit() && i == adList.size() - 1)
                        {
                            clear = true;
                        }
                        adapter.show(activity, adLocation);
                        break;
                    }
                    else
                    {
                        if (adapter.isLimited())
                        {
                            // A limited adapter that is not last is skipped without flagging. Once
                            // the last adapter is limited as well, the whole list is exhausted and
                            // counts are cleared.
                            if (i != adList.size() - 1) continue;
                            clear = true;
                        }
                        else
                        {
                            // A non-limited adapter that is simply not ready flags the reset but
                            // does not stop the search.
                            clear = true;
                        }
                    }
                }
            }
            else
            {
                // With one adapter the reset is flagged on every call, whether or not it shows, so
                // its loop count never builds up across calls.
                clear = true;
                BaseInterstitial adapter = adList.get(0);
                if (adapter.canShow())
                {
                    shown = true;
                    adapter.show(activity, adLocation);
                }

            }
            if (!shown)
            {
                // The fallback runs before the reset below, so its canShow() checks still see the
                // loop counts as they were.
                showAdsFallback(activity, adLocation);
            }
            // Cleared on every call so a flag from an earlier call does not carry over, then set
            // again only when this call flagged a reset.
            pendingLoopReset = false;
            if (clear)
            {
                pendingLoopReset = true;
                for (int i = 0; i < adList.size(); i++)
                {
                    adList.get(i).resetLoopCount();
                }
            }
        }
        else
        {
            RewardedAdManager.getInstance().showRewardedVideo(activity, adLocation);
        }
    }

    /**
     * Mirrors showRewarded for videoAdList. The single-adapter case checks isAdReady() instead of
     * canShow(), and with an empty list InterstitialManager shows the ad.
     */
    public void showVideo(Activity activity, String adLocation)
    {
        if (videoAdList != null && videoAdList.size() > 0)
        {
            boolean shown = false;
            boolean clear = false;
            if (videoAdList.size() != 1)
            {
                for (int i = 0; i < videoAdList.size(); i++)
                {
                    BaseAdProvider adapter = videoAdList.get(i);
                    if (adapter.isReady())
                    {
                        shown = true;
                        if (adapter.isNearLimit() && i == videoAdList.size() - 1)
                        {
                            clear = true;
                        }
                        adapter.show(activity, adLocation);
                        break;
                    }
                    else
                    {
                        if (adapter.isLimited())
                        {
                            if (i != videoAdList.size() - 1) continue;
                            clear = true;
                        }
                        else
                        {
                            clear = true;
                        }
                    }
                }
            }
            else
            {
                clear = true;
                BaseAdProvider adapter = videoAdList.get(0);
                // With one adapter, isAdReady() decides whether it shows; on failure,
                // showVideoFallback checks the same adapter once more before handing off to
                // InterstitialManager.
                if (adapter.isAdReady())
                {
                    shown = true;
                    adapter.show(activity, adLocation);
                }

            }
            if (!shown)
            {
                showVideoFallback(activity, adLocation);
            }
            // Same reset-then-set handling as pendingLoopReset in showRewarded.
            pendingVideoLoopReset = false;
            if (clear)
            {
                pendingVideoLoopReset = true;
                for (int i = 0; i < videoAdList.size(); i++)
                {
                    videoAdList.get(i).resetLoopCount();
                }
            }
        }
        else
        {
            InterstitialManager.getInstance().show(activity, adLocation);
        }
    }

    /**
     * True if any video adapter's isAdReady() is true; every adapter is polled. With an empty list
     * the answer comes from InterstitialManager for adLocation.
     */
    public boolean isVideoReady(String adLocation)
    {
        boolean ret = false;
        if (videoAdList != null && videoAdList.size() > 0)
        {
            for (int i = 0; i < videoAdList.size(); i++)
            {
                if (videoAdList.get(i).isAdReady() || ret)
                {
                    ret = true;
                }
            }
        }
        else
        {
            ret = InterstitialManager.getInstance().isAdReady(adLocation);
        }
        return ret;
    }

    /**
     * Second pass for showVideo: shows the first adapter whose isAdReady() is true, and otherwise
     * lets InterstitialManager show.
     */
    private void showVideoFallback(Activity activity, String adLocation)
    {
        boolean shown = false;
        if (videoAdList != null && videoAdList.size() > 0)
        {
            for (int i = 0;  i < videoAdList.size(); i++)
            {
                BaseAdProvider adapter = videoAdList.get(i);
                if (adapter.isAdReady())
                {
                    shown = true;
                    adapter.show(activity, adLocation);
                    break;
                }
            }
        }
        if (!shown)
        {
            InterstitialManager.getInstance().show(activity, adLocation);
        }
    }

    /**
     * The flag is not cleared here, so every rewarded onShown repeats the reset until the next
     * showRewarded call sets the flag false.
     */
    private void flushPendingLoopReset()
    {
        if (pendingLoopReset && adList != null && adList.size() > 0)
        {
            for (int i = 0; i < adList.size(); i++)
            {
                adList.get(i).resetLoopCount();
            }
        }
    }

    /**
     * Same repeat-until-next-show behaviour for the video list.
     */
    private void flushPendingVideoLoopReset()
    {
        if (pendingVideoLoopReset && videoAdList != null && videoAdList.size() > 0)
        {
            for (int i = 0; i < videoAdList.size(); i++)
            {
                videoAdList.get(i).resetLoopCount();
            }
        }
    }

    /**
     * Gates the reset() calls in the load methods; it is true only when SdkBridge.isDebug() is.
     */
    private boolean isLoadEnabled()
    {
        return SdkBridge.isDebug();
    }

}
