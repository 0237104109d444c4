/*
 * Keeps reporting events in memory and sends them in batches from a dedicated HandlerThread.
 * enqueue posts message 1 to the worker. The worker takes a snapshot of the queue, clears it,
 * builds one JSON batch with sequential message ids and posts it through AppHelper.httpPost.
 * Failed builds, null replies, unparsable replies and id-reset replies put the batch back at the
 * front of the queue. The last assigned id is persisted through AppHelper, and init must be called
 * before enqueue.
 */
package app.event;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.crypto.XorCipher;
import app.event.payload.EventPayload;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * ReportQueue summary：事件上报管理器，负责与服务器的信息交互、本地待报数据的管理
 * */
class ReportQueue {
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");
    private Context mContext;
    private HandlerThread workerThread;
    private Handler workerHandler;
    // 要上报的Event
    private final List<ReportEvent> pendingEvents = new LinkedList<>();

    /**
     * The context is taken once here, so AppContext.init must run before this constructor; network
     * checks and id storage use it later.
     */
    ReportQueue() {
        mContext = AppContext.getContext();
    }

    public void init() {
        workerThread = new HandlerThread(XorCipher.xorToString(new byte[]{}, ""));
        workerThread.start();
        // Bound to the worker's looper, so flushPending and its blocking HTTP calls run off the
        // caller's thread.
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                        flushPending();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    void close() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(workerHandler);
        }
        if (workerThread != null) {
            // quit discards messages still waiting in the looper; events in pendingEvents remain
            // only in memory.
            workerThread.quit();
        }
    }

    // 加入事件上报队列
    void enqueue(String content, EventPayload payload) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(content, payload));
        }
        DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, ""));
        scheduleMessage(1);
    }

    void scheduleMessage(int msgWhat) {
        // Removing before sending collapses bursts. Five enqueues before the worker wakes leave
        // one flush message, and that flush sends all five events together.
        workerHandler.removeMessages(msgWhat);
        workerHandler.sendEmptyMessage(msgWhat);
    }

    private void flushPending() {
        // With no network or an empty uid, the events stay queued and go out on a later flush,
        // which the next enqueue schedules.
        if (!DeviceInfo.isNetworkAvailable(mContext) || TextUtils.isEmpty(UserIdentity.getUid())) {
            DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        LinkedList<ReportEvent> src;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0)
                return;
            // Copies and clears the list under the lock so the network work below runs unlocked
            // while new events keep arriving.
            src = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }
        sendBatch(src);
    }

    private void sendBatch(List<ReportEvent> src) {
        JSONObject batchJson = buildBatchJson(src);
        if(batchJson == null){
            DebugLog.error(TAG, XorCipher.xorToString(new byte[]{}, ""));
            synchronized (pendingEvents) {
                // Requeued at index 0 so these older events stay ahead of anything enqueued in the
                // meantime, keeping the ids in order.
                pendingEvents.addAll(0, src);
            }
            return;
        }
        String strJson = batchJson.toString();

        DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, "") + strJson);
        String response = AppHelper.httpPost(buildUrl(XorCipher.xorToString(new byte[]{}, "")), strJson);

        if (response == null) {
            /*没发送成功*/
            DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, "") + strJson);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, src);
            }
        } else {
            try {
                JSONObject jsonReturn = new JSONObject(response);
                int ret = jsonReturn.getInt(XorCipher.xorToString(new byte[]{}, ""));
                DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, "") + response);
                // Any nonzero ret is logged, but only -1 leads to a resend; with 0 or any other
                // code the batch leaves the queue.
                if(ret != 0){
                    // Calls Log.e directly, so this line prints even when DebugLog is disabled.
                    Log.e(TAG,  XorCipher.xorToString(new byte[]{}, "") + response);
                }

                // Resets the stored last id and every event's id, so the next build asks the
                // server for a fresh base id and renumbers the whole batch.
                if(ret == -1){
                    saveLastMsgId(0);
                    // 重发时要把msgid置为0
                    for(ReportEvent reportEvent:src){
                        reportEvent.setMsgId(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, src);
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON or lacks the integer field throws here, so the
                // batch is requeued.
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, src);
                }
            }
        }
    }

    /**
     * src holds at least one event, because flushPending returns early on an empty queue.
     */
    private JSONObject buildBatchJson(List<ReportEvent> src) {
        String userid = UserIdentity.getUid();

        int timestamp = AppHelper.getCurrentTimestamp();

        JSONArray events = new JSONArray();
        JSONObject reportData = new JSONObject();

        try {
            long lastMsgId = getLastMsgId();
            // A stored last id of 0 means no base is known, so one is requested from the server
            // with the uid. A null reply or a nonzero ret returns null, and sendBatch then
            // requeues.
            if (lastMsgId == 0) {
                JSONObject outJson = new JSONObject();
                outJson.put(XorCipher.xorToString(new byte[]{}, ""), userid);
                DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, ""));
                String retStr = AppHelper.httpPost(buildUrl(XorCipher.xorToString(new byte[]{}, "")), outJson.toString());
                if(retStr == null){
                    DebugLog.error(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    return null;
                }else {
                    JSONObject obj = new JSONObject(retStr);
                    int ret = obj.optInt(XorCipher.xorToString(new byte[]{}, ""));
                    if(ret != 0){
                        DebugLog.error(TAG, XorCipher.xorToString(new byte[]{}, "") + ret);
                        return null;//请求失败
                    }
                    lastMsgId = obj.optLong(XorCipher.xorToString(new byte[]{}, ""));
                }
            }

            // the batch starts at its first event's id: a requeued one keeps its own, a new one takes the next id
            long firstMsgId = src.get(0).getMsgId() != 0 ? src.get(0).getMsgId() : lastMsgId + 1;
            reportData.put(XorCipher.xorToString(new byte[]{}, ""), firstMsgId);
            DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, "") + firstMsgId + XorCipher.xorToString(new byte[]{}, "") + src.size());
            // Worked example: stored id 41 and three new events give ids 42, 43 and 44, and 44 is
            // saved. Requeued events keep their ids, and only events with id 0 advance the
            // counter.
            for (ReportEvent reportEvent : src) {
                if(reportEvent.getMsgId() == 0){
                    ++lastMsgId;
                    reportEvent.setMsgId(lastMsgId);
                }

                JSONObject evt = new JSONObject();
                evt.put(XorCipher.xorToString(new byte[]{}, ""), reportEvent.getMsgId());
                evt.put(XorCipher.xorToString(new byte[]{}, ""), reportEvent.getCreatedAt());
                evt.put(XorCipher.xorToString(new byte[]{}, ""), reportEvent.getContent());
                evt.put(XorCipher.xorToString(new byte[]{}, ""), reportEvent.getPayload().toJson());
                events.put(evt);
            }
            // Saved before the POST. If the send fails, the next new event still gets 45, while
            // the requeued events are resent as 42 to 44.
            saveLastMsgId(lastMsgId);

            reportData.put(XorCipher.xorToString(new byte[]{}, ""), timestamp);
            reportData.put(XorCipher.xorToString(new byte[]{}, ""), userid);
            reportData.put(XorCipher.xorToString(new byte[]{}, ""), events); // 把事件数据放入reportData
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
        return reportData;
    }

    private long getLastMsgId() {
        return AppHelper.getLong(mContext, XorCipher.xorToString(new byte[]{}, ""), 0);
    }

    private void saveLastMsgId(long last_msgid) {
        AppHelper.setLong(mContext, XorCipher.xorToString(new byte[]{}, ""), last_msgid);
    }


    /**
     * Reads the base from AppHelper storage on each call and appends the path with no separator
     * handling. If nothing is stored, the base is empty.
     */
    private String buildUrl(String path) {
        String url = AppHelper.getString(mContext, XorCipher.xorToString(new byte[]{}, ""), "");
        return url + path;
    }
}
