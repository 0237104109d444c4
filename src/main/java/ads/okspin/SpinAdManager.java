/*
 * Wraps the OkSpin SDK in a single shared manager. init registers one SDK listener that routes
 * each unit's callbacks either to the icon listener or to the fallback listener, decided by the
 * extra-id set. Click and open events then go either to the host AdEventListener or to Tracker,
 * depending on the last ad mode passed to showIcon. showIcon puts SDK icon views into one
 * transparent full-screen overlay and caches them per unit id until hideIcon. Closing GSpace
 * queries rewards into gsOrders, which notifyPayout later searches by order id. Call init and
 * setActivity before showing icons, and wait for the SDK's init success.
 */
package ads.okspin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.model.GSpaceReward;
import com.spin.ok.gp.utils.Error;

import ads.control.AdEventListener;
import app.crypto.XorCipher;
import app.event.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OkSpin SDK 的封装实现。
 */
public class SpinAdManager {
    /**
     * Shared log tag, built once when the class loads.
     */
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Created lazily by getInstance; every caller then shares the same listeners, overlay, cached
     * views and reward orders.
     */
    private static SpinAdManager instance = null; // 单例实例 | Singleton instance
    private boolean mIsDebug = false; // 是否为调试模式 | Whether in debug mode
    /**
     * Set to true only by the SDK's onInitSuccess callback; until then loadIcon and showIcon
     * return without doing anything.
     */
    private boolean initialized = false; // 是否已初始化 | Whether initialized
    private SpinEventListener iconListener = null; // 图标事件监听器 | Icon event listener
    private AdEventListener adListener = null; // 广告事件监听器 | Ad event listener
    /**
     * Activity that the overlay was last attached to; showIcon compares it with its argument to
     * decide whether to move the overlay.
     */
    private Activity currentActivity  = null; // 当前Activity | Current Activity
    /**
     * Must be non-null for showIcon to do anything, and gives the context the overlay is built
     * with.
     */
    private Activity mActivity = null; // 主Activity | Main Activity

    /**
     * One shared layer that holds every icon view; it is created on the first successful showIcon
     * and is moved, never rebuilt, when the activity changes.
     */
    private FrameLayout overlayLayout = null; // 覆盖层布局 | Overlay layout
    /**
     * Unit ids in this set have their callbacks routed to fallbackListener, and every other id
     * goes to iconListener; setPlacementId and addIds add to it and nothing removes from it.
     */
    private Set<String> extraIds = new HashSet<>(); // 额外ID集合 | Extra IDs set
    private Map<String,SpinEventListener> iconListeners = new HashMap<>(); // 图标监听器映射 | Icon listeners map
    /**
     * Stays empty until setPlacementId accepts an id; openInteractive and
     * isCurrentInteractiveReady act on it.
     */
    private String placementId = ""; // 位置ID | Placement ID
    private SpinEventListener fallbackListener = null; // 备用监听器 | Fallback listener
    /**
     * Becomes true once a non-empty Tracker uid has been passed to the SDK, after which
     * ensureUserId does nothing.
     */
    private boolean userIdSet = false; // 用户ID是否已设置 | Whether user ID is set
    /**
     * Overwritten by every showIcon call and read by later click and open callbacks for any unit,
     * so the most recent call decides where those events go.
     */
    private boolean adMode; // 广告模式 | Ad mode
    /**
     * Replaced by each reward query that follows a GSpace close; notifyPayout can only pay out
     * orders held here.
     */
    private List<GSpaceReward.GSpaceOrder> gsOrders = null; // GSpace奖励订单 | GSpace reward orders
    /**
     * One SDK view per unit id, reused by later showIcon calls until hideIcon removes the entry.
     */
    private Map<String, View> iconViews = new HashMap<>(); // 图标视图映射 | Icon views map

    /**
     * 私有构造函数，防止外部实例化
     */
    private SpinAdManager() {
    }

    /**
     * 获取单例实例
     *
     * @return SpinAdManager实例
     */
    public static SpinAdManager getInstance() {
        if (instance == null) {
            instance = new SpinAdManager();
        }
        return instance;
    }

    /**
     * 输出调试日志
     *
     * @param tag     日志标签
     * @param message 日志消息
     */
    private void logDebug(String tag, String message) {
        // Verbose output only when init found the app debuggable.
        if (mIsDebug) {
            Log.v(tag, message);
        }
    }

    /**
     * dip转像素
     *
     * @param context 上下文
     * @param dipValue 尺寸单位dip
     * @return 像素值
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input, e.g. 10 dip
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }

    private boolean isDebug(Context context) {
        // The debuggable flag is set for debuggable builds, so verbose logging follows the build
        // type.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns true when the active network is available and some non-VPN network reports
     * CONNECTED; a missing service, no active network or any exception gives false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasNetworkConnection(Context context) {
        try {
            ConnectivityManager connect = (ConnectivityManager) context.getSystemService(
                    XorCipher.xorToString(new byte[]{}, "")
            );

            if (connect == null) {
                return false;
            } else {
                NetworkInfo activeNetwork = connect.getActiveNetworkInfo();

                if (activeNetwork != null) {
                    if( !activeNetwork.isAvailable()){
                        return false;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // VPN entries are skipped, so a connected VPN on its own does not count as
                        // connectivity.
                        for( Network network : connect.getAllNetworks()){
                            NetworkInfo info = connect.getNetworkInfo(network);
                            if( info != null){
                                if( info.getType() == ConnectivityManager.TYPE_VPN){
                                    continue;
                                }
                                if( info.getState().equals(NetworkInfo.State.CONNECTED)){
                                    return true;
                                }
                            }
                        }

                    } else {
                        // On older platforms this checks every network info, so any connected
                        // entry is enough.
                        NetworkInfo[] arr = connect.getAllNetworkInfo();
                        if( arr == null){
                            return false;
                        }
                        for(NetworkInfo networkInfo : arr){
                            if( networkInfo.isConnected()){
                                return true;
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    private Activity getActivity() {
        return mActivity;
    }

    /**
     * The Tracker uid may still be empty early on, so init, loadIcon, showIcon and
     * isInteractiveReady each retry until a non-empty uid has been set once.
     */
    private void ensureUserId(){
        if( userIdSet ){
            return;
        }
        
        String uid = Tracker.getUid();
        if( !TextUtils.isEmpty(uid)){
            OkSpin.setUserId(uid);
            userIdSet = true;
        }
    }

    /**
     * 初始化SDK
     * Initialize the SDK
     *
     * @param application Application对象
     * @param appKey 应用密钥
     */
    public void init(final Application application, String appKey) {
        // An empty key, or one equal to the fixed reject string, is logged and stops init before
        // any SDK call.
        if( TextUtils.isEmpty(appKey) || TextUtils.equals(appKey,XorCipher.xorToString(new byte[]{}, ""))){
            Log.v( TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }

        mIsDebug = isDebug(application);

        // 如果SDK未初始化，则初始化SDK
        if (!OkSpin.isInit()) {
            // Runs only while the SDK reports it is not initialized, so a repeat init call does
            // not register a second listener; ensureUserId below runs either way.
            OkSpin.initSDK(appKey);
            OkSpin.setListener(new OkSpin.SpinListener() {
                @Override
                public void onInitSuccess() {
                    Log.v( TAG, XorCipher.xorToString(new byte[]{}, ""));
                    // Set asynchronously, so loadIcon and showIcon calls made before this callback
                    // are ignored.
                    initialized = true;

                    if( iconListener != null){
                        iconListener.onInitSuccess();
                    }
                }

                @Override
                public void onInitFailed(Error error) {
                    Log.v( TAG,  XorCipher.xorToString(new byte[]{}, "") + error.getMsg());
                    if( iconListener != null){
                        iconListener.onInitFailed(error);
                    }
                }

                @Override
                public void onIconReady(String unitId) {
                    Log.v( TAG, XorCipher.xorToString(new byte[]{}, "") + unitId);
                    // True means the unit is not in extraIds and goes to iconListener. For
                    // example, after setPlacementId("a"), events for "a" go to fallbackListener
                    // and events for "b" go to iconListener; if the chosen listener is null, the
                    // event is dropped.
                    if( isUnlisted(unitId
                    ) ){
                        if( iconListener != null){
                            iconListener.onIconReady(unitId);
                        }
                    } else {
                        if( fallbackListener != null){
                            fallbackListener.onIconReady(unitId);
                        }
                    }
                }

                @Override
                public void onIconLoadFailed(String unitId, Error error) {
                    Log.v( TAG, XorCipher.xorToString(new byte[]{}, "") + error.getMsg() + unitId);
                    if( isUnlisted(unitId
                    ) ){
                        if( iconListener != null){
                            iconListener.onIconLoadFailed(unitId, error);
                        }
                    } else {
                        if( fallbackListener != null){
                            fallbackListener.onIconLoadFailed(unitId, error);
                        }
                    }
                }

                @Override
                public void onIconShowFailed(String unitId, Error error) {
                    Log.v( TAG, XorCipher.xorToString(new byte[]{}, "") + error.getMsg() + unitId);
                    if( isUnlisted(unitId
                    ) ){
                        if( iconListener != null){
                            iconListener.onIconShowFailed(unitId, error);
                        }
                    } else {
                        if( fallbackListener != null){
                            fallbackListener.onIconShowFailed(unitId, error);
                        }
                    }
                }

                @Override
                public void onUserInteraction(String unitId, String interaction) {
                }

                @Override
                public void onIconClick(String unitId) {
                    Log.v( TAG, XorCipher.xorToString(new byte[]{}, ""));
                    // pid is overwritten in both branches, so its final value depends only on
                    // whether the unit is in extraIds.
                    String pid = XorCipher.xorToString(new byte[]{}, "");
                    if( isUnlisted(unitId
                    )  ){
                        pid = XorCipher.xorToString(new byte[]{}, "");
                        if( iconListener != null){
                            iconListener.onIconClick(unitId);
                        }
                    } else {
                        pid = XorCipher.xorToString(new byte[]{}, "");
                        if( fallbackListener != null){
                            fallbackListener.onIconClick(unitId);
                        }
                    }

                    // In ad mode, the host gets onAdClicked only when pid matches the fixed string
                    // compared here. Otherwise the click goes to Tracker with zero revenue and an
                    // empty network and currency.
                    if( adMode){
                        if( adListener != null && XorCipher.xorToString(new byte[]{}, "").equalsIgnoreCase(pid)){
                            adListener.onAdClicked();
                        }
                    } else {
                        logAd( XorCipher.xorToString(new byte[]{}, ""), pid, unitId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", XorCipher.xorToString(new byte[]{}, ""), unitId);
                    }
                }

                @Override
                public void onInteractiveOpen(String unitId) {
                    logDebug( TAG, XorCipher.xorToString(new byte[]{}, ""));
                    String pid = XorCipher.xorToString(new byte[]{}, "");
                    if( isUnlisted(unitId
                    )  ){
                        pid = XorCipher.xorToString(new byte[]{}, "");
                        if( iconListener != null){
                            iconListener.onInteractiveOpen(unitId);
                        }
                    } else {
                        pid = XorCipher.xorToString(new byte[]{}, "");
                        if( fallbackListener != null){
                            fallbackListener.onInteractiveOpen(unitId);
                        }
                    }

                    // Follows the same rule as clicks: in ad mode, onAdShow fires only for the
                    // matching pid; otherwise the open is logged to Tracker.
                    if( adMode){
                        if( adListener != null && XorCipher.xorToString(new byte[]{}, "").equalsIgnoreCase(pid) ){
                            adListener.onAdShow();
                        }
                    } else {
                        logAd( XorCipher.xorToString(new byte[]{}, ""), pid, unitId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", XorCipher.xorToString(new byte[]{}, ""), unitId);
                    }
                }

                @Override
                public void onInteractiveOpenFailed(String unitId, Error error) {
                    logDebug( TAG, XorCipher.xorToString(new byte[]{}, ""));
                    if( isUnlisted(unitId
                    ) ){
                        if( iconListener != null){
                            iconListener.onInteractiveOpenFailed(unitId, error);
                        }
                    } else {
                        if( fallbackListener != null){
                            fallbackListener.onInteractiveOpenFailed(unitId, error);
                        }
                    }
                }

                @Override
                public void onInteractiveClose(String unitId) {
                    if( isUnlisted(unitId)){
                        if( iconListener != null){
                            iconListener.onInteractiveClose(unitId);
                        }
                    } else {
                        if( fallbackListener != null){
                            fallbackListener.onInteractiveClose(unitId);
                        }
                    }
                }

                // Offer wall events are received but not forwarded to any listener.
                @Override
                public void onOfferWallOpen(String unitId) {

                }

                @Override
                public void onOfferWallOpenFailed(String unitId, Error error) {

                }

                @Override
                public void onOfferWallClose(String unitId) {

                }


                @Override
                public void onGSpaceOpen(String unitId) {
                    // GSpace events skip the extraIds routing: iconListener is told through
                    // onIconReady, and in ad mode onAdShow fires without any pid check.
                    Log.v( TAG,  XorCipher.xorToString(new byte[]{}, ""));
                    if( iconListener != null){
                        iconListener.onIconReady(unitId);
                    }
                    if( adMode){
                        if( adListener != null ){
                            adListener.onAdShow();
                        }
                    } else {
                        logAd(   XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), unitId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", XorCipher.xorToString(new byte[]{}, ""), unitId);
                    }
                }

                @Override
                public void onGSpaceClose(String unitId) {
                    Log.v( TAG,  XorCipher.xorToString(new byte[]{}, ""));
                    // The reward result arrives in a later callback, not before onGSpaceClose
                    // returns.
                    OkSpin.queryGSpaceRewards(new OkSpin.QueryGSpaceRewardsCallback() {
                        @Override
                        public void onGetGSRewards(GSpaceReward gsReward) {
                            try {
                                List<GSpaceReward.GSpaceOrder> orders = gsReward.getOrders();
                                // Stored even when the list is null or empty, so orders from an
                                // earlier query can no longer be paid out.
                                gsOrders = orders;
                                if( orders != null && orders.size() > 0){
                                    JSONArray arr = new JSONArray();
                                    for( int i = 0 ; i < orders.size() ; ++i){
                                        // Each order becomes one object with two fixed-key fields,
                                        // reward id and order id. iconListener gets the array
                                        // string only when there is at least one order, and any
                                        // exception while building it is swallowed, so no callback
                                        // follows.
                                        JSONObject orderJson = new JSONObject();
                                        GSpaceReward.GSpaceOrder order = orders.get(i);
                                        // 将奖励ID和订单ID添加到JSON对象
                                        orderJson.put(XorCipher.xorToString(new byte[]{}, ""), order.getRewardId());
                                        orderJson.put(  XorCipher.xorToString(new byte[]{}, ""), order.getOrderId());

                                        arr.put(orderJson);

                                        Log.v(TAG,  XorCipher.xorToString(new byte[]{}, "") + order.getRewardId() + XorCipher.xorToString(new byte[]{}, "") + order.getOrderId() + " " + order.getTimestamp());
                                    }

                                    if( iconListener != null ){
                                        iconListener.onGSpaceReward(arr.toString());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onGetGSRewardsError(Error error) {
                            // A failed query is only logged and leaves gsOrders unchanged.
                            Log.v(TAG,  XorCipher.xorToString(new byte[]{}, ""));
                        }
                    });
                }

                @Override
                public void onGSpaceOpenFailed(String unitId, Error error) {
                }
            });
        }

        // Runs whether or not the SDK was already initialized, so the user id can still be set on
        // a repeat call.
        ensureUserId();
    }

    /**
     * 设置当前Activity
     * Set the current Activity
     *
     * @param activity 当前Activity
     */
    public void setActivity(final Activity activity) {
        // mActivity gates showIcon and gives the overlay its context; currentActivity is what
        // showIcon compares against.
        mActivity = activity;

        currentActivity = activity;
    }

    /**
     * 设置当前广告位ID
     *
     * @param placementId 广告位ID
     * @return SpinAdManager实例
     */
    public SpinAdManager setPlacementId(String placementId) {
        Log.v( TAG,   XorCipher.xorToString(new byte[]{}, "") + placementId);

        // Empty ids and the fixed reject value are ignored, keeping the previous placementId.
        // Accepted ids also join extraIds, so their callbacks go to fallbackListener.
        if( TextUtils.isEmpty(placementId) || TextUtils.equals(  XorCipher.xorToString(new byte[]{}, ""),placementId)){
            return this;
        }

        this.placementId = placementId;
        extraIds.add(placementId);

        return this;
    }

    /**
     * 添加广告位ID
     *
     * @param placementIds 广告位ID列表
     */
    public void addIds(final Set<String> placementIds){
        // A null or empty set leaves extraIds unchanged.
        if( placementIds == null || placementIds.isEmpty()){
            return;
        }

        extraIds.addAll(placementIds);
    }


    /**
     * 设置备用事件监听器
     *
     * @param listener 广告位ID集合内单元的事件监听器
     */
    public void setFallbackListener(SpinEventListener listener){
        // Receives the callbacks for units whose ids are in extraIds.
        fallbackListener = listener;
    }

    /**
     * 添加图标事件监听器
     *
     * @param unitId 广告位ID
     * @param listener 事件监听器
     */
    private void putListener(String unitId,SpinEventListener listener){
        iconListeners.put(unitId,listener);
    }

    /**
     * 设置广告事件监听器
     *
     * @param listener 广告事件监听器
     */
    public void setAdEventListener(AdEventListener listener){
        adListener = listener;
    }

    /**
     * 设置图标事件监听器
     *
     * @param listener 图标事件监听器
     */
    public void setAdListener(SpinEventListener listener){
        // Sets the SpinEventListener that gets init, GSpace and non-extra unit callbacks;
        // setAdEventListener sets the separate AdEventListener.
        iconListener = listener;
    }

    /**
     * 加载广告图标
     *
     * @param unitId 广告位ID
     */
    public void loadIcon(String unitId) {
        // Silently does nothing until onInitSuccess has set initialized.
        if( !initialized ){
            return;
        }

        Log.v( TAG, XorCipher.xorToString(new byte[]{}, "") + unitId);
        ensureUserId();
        OkSpin.loadIcon(unitId);
    }

    /**
     * 检查广告图标是否就绪
     *
     * @param unitId 广告位ID
     * @return 是否就绪
     */
    public boolean isIconReady(String unitId) {
        // Asks the SDK directly, without checking initialized.
        boolean ready = OkSpin.isIconReady(unitId);
        Log.v( TAG, XorCipher.xorToString(new byte[]{}, "") + unitId + " " + ready);
        return ready;
    }

    /**
     * 显示广告图标
     *
     * @param activity Activity上下文
     * @param unitId 广告位ID
     * @param width 宽度
     * @param height 高度
     * @param x X坐标
     * @param y Y坐标
     * @param adMode 广告模式
     */
    public void showIcon(Activity activity,String unitId, int width, int height, int x, int y, boolean adMode) {
        // 如果未就绪则不处理
        if( !initialized ){
            return;
        }

        // Past this point, showIcon needs both init success and a prior setActivity.
        ensureUserId();
        Log.v( TAG,   XorCipher.xorToString(new byte[]{}, "") + unitId + " " + width + " " + height + " " + x + " " + y);

        // Any exception while placing the view is printed and swallowed, and the icon simply does
        // not appear.
        try {
            // 如果Activity未设置，则不显示
            if( getActivity() == null){
                return;
            }

            // Built on first use with mActivity as its context but attached to the activity passed
            // in; later calls reuse it.
            if( overlayLayout == null){
                overlayLayout = new FrameLayout(getActivity());
                overlayLayout.setBackgroundColor(Color.TRANSPARENT);
                
                // 添加布局到Activity
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                activity.addContentView(overlayLayout, params);
            }
            // 处理UI 单例复用窗口
            if (overlayLayout.getParent() != null && currentActivity.hashCode() != activity.hashCode()) {
                ((ViewGroup)overlayLayout.getParent()).removeView(overlayLayout);
                // 添加布局到Activity
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Reached when the overlay is attached and the passed activity differs from the
                // one last recorded, e.g. A then B, so the layer and all its icon views move to
                // B's content.
                activity.addContentView(overlayLayout, params);
            }

            currentActivity = activity;

            // Applies to click and open callbacks for every unit, not just this one.
            this.adMode = adMode;

            // 查找现有视图或创建新视图
            View view = iconViews.get(unitId);
            // The SDK is asked for a view only when none is cached, so repeat calls for one unit
            // reuse the same view.
            if( view == null){
                // 创建图标视图
                view = OkSpin.showIcon(unitId);
                if( view != null){
                    // 保存视图引用
                    iconViews.put(unitId,view);
                }
            }

            // 如果视图存在
            if( view != null){
                // An already attached view only changes position, so width and height take effect
                // only when the view is first added.
                if( view.getParent() != null ){
                    // 更新位置
                    view.setX(x);
                    view.setY(y);
                } else {
                    // 添加到布局
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    // x and y are applied as given, in pixels, relative to the overlay, with no
                    // dip conversion.
                    view.setX(x);
                    view.setY(y);
                    overlayLayout.addView(view,params);
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 隐藏广告图标
     *
     * @param unitId 广告位ID
     */
    public void hideIcon(String unitId){
        // Dropping the cache entry means the next showIcon asks the SDK for a fresh view; this
        // works even before init.
        Log.v( TAG,   XorCipher.xorToString(new byte[]{}, "") + unitId);

        try {
            // 移除视图引用
            View view = iconViews.remove(unitId);
            // 如果视图存在并有父视图，则移除视图
            if( view != null && view.getParent() != null ){
                ((ViewGroup)view.getParent()).removeView(view);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 检查图标是否可见
     *
     * @param unitId 广告位ID
     * @return 是否可见
     */
    public boolean isIconVisible(String unitId) {
        try {
            View view = iconViews.get(unitId);
            // False for unknown or hidden units, because hideIcon removes the cache entry.
            return view != null && view.getVisibility() == View.VISIBLE;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查交互式广告是否就绪
     *
     * @param unitId 广告位ID
     * @return 是否就绪
     */
    public boolean isInteractiveReady(String unitId) {
        ensureUserId();
        return OkSpin.isInteractiveReady(unitId);
    }

    /**
     * 打开交互式广告
     *
     * @param activity Activity上下文
     * @param unitId 广告位ID
     */
    public void openPlacement(Activity activity, String unitId) {
        // Tries an interactive open and then a GSpace open for the same id; each has its own try,
        // so a failure in the first does not stop the second.
        try {
            OkSpin.openInteractive(unitId);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            OkSpin.openGSpace(unitId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打开当前广告位的交互式广告
     */
    public void openInteractive() {
        try {
            Log.v( TAG, XorCipher.xorToString(new byte[]{}, "") + placementId +  XorCipher.xorToString(new byte[]{}, ""));
            // Uses the id saved by setPlacementId, which is empty if none was ever accepted.
            OkSpin.openInteractive(placementId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 当前广告位是否准备就绪
     */
    public boolean isCurrentInteractiveReady(){
        try {
            // Checks only the current placementId; any exception is printed and reported as not
            // ready.
            boolean ready = OkSpin.isInteractiveReady(placementId);
            Log.v( TAG,   XorCipher.xorToString(new byte[]{}, "") + placementId +  XorCipher.xorToString(new byte[]{}, "") + ready);
            return ready;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通知支付
     *
     * @param orderId 订单ID
     */
    public void notifyPayout(String orderId){
        try{
            // Sends only the first stored order whose id equals orderId, wrapped in a one-item
            // list. If there are no orders or no match, nothing is sent; TextUtils.equals also
            // accepts a null orderId.
            if( gsOrders != null && gsOrders.size() > 0){
                for( int i =  0 ; i < gsOrders.size(); ++i){
                    if( TextUtils.equals(orderId, gsOrders.get(i).getOrderId())){
                        List<GSpaceReward.GSpaceOrder> orders = new ArrayList<>();
                        orders.add(gsOrders.get(i));

                        OkSpin.notifyGSPubTaskPayout(orders, new OkSpin.GSPubTaskPayoutCallback() {
                            @Override
                            public void onGSPubTaskPayoutSuccess() {
                                // Payout success and failure are only logged; the caller is not
                                // told either way.
                                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                            }

                            @Override
                            public void onGSPubTaskPayoutError(Error error) {
                                Log.v(TAG,  XorCipher.xorToString(new byte[]{}, ""));
                            }
                        });

                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取当前Activity
     *
     * @return 当前Activity
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }


    private boolean isUnlisted(String unitId){
        // True when the id is absent from extraIds, which sends its callbacks to iconListener.
        return !extraIds.contains(unitId
        );
    }


    private void logAd(String affId, String adPlatform, String adType, String adPosition, String adId, double adRevenue, String adNetwork, String currency, String precision, String creativeId) {
        // Passes all ten values straight to Tracker, in the same order.
        Tracker.logAd( affId, adPlatform, adType, adPosition, adId, adRevenue, adNetwork, currency, precision, creativeId);
    }
}
