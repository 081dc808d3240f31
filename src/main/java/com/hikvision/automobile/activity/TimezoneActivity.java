/*
 * Lets the user pick a time zone from a list and applies it to the connected device over one of
 * two protocols, chosen by CalverelApi.isNewProtocol(). On resume the current zone is queried: the
 * new protocol goes through TimeApi.getTimeZone, and the old one registers for Amba messages 113
 * and 114 and sends request 113. A 113 reply ticks the matching row. A successful set (a TimeApi
 * success or message 114) ends in setTimezoneSuccess, which returns the row's label to the caller,
 * stores the row index in GlobalConfiguration.sTimeZone and finishes. mDataMap and mData are read
 * with the same position, so their rows must line up.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.TimeApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetTimeZoneBO;
import com.calverel.library.model.dto.SetTimeZoneDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.DateTimeUtil;
import com.hikvision.automobile.utils.HikLog;
import com.calverel.library.util.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 时区设置
 *
 */
public class TimezoneActivity extends BaseActivity implements AdapterView.OnItemClickListener, AmbaListener, WeakReferenceHandler.IHandler {

    /**
     * Log tag
     */
    private static final String TAG = TimezoneActivity.class.getSimpleName();

    /**
     * 子页面向调用的Activity传递参数时用到的key,参数的值代表传递的参数调用Activity时进入此页面携带的数据
     */
    public static final String PARAM_PARAM = "param_param";

    /**
     * Result key for the type tag; setTimezoneSuccess puts "time_zone" under it so the caller can
     * tell which setting came back.
     */
    public static final String PARAM_TYPE = "param_type";

    /**
     * 在Activity中使用的控件
     */
    private ListView lvTimezone;

    /**
     * Adapter
     */
    private TimezoneAdapter mAdapter;

    /**
     * Row index of the last tapped or committed item. On success it picks the display string
     * returned to the caller and the value saved in sTimeZone.
     */
    private int mPosition;

    /**
     * 本地消息处理
     */
    private final WeakReferenceHandler<TimezoneActivity> mHandler = new WeakReferenceHandler<>(this);

    /**
     * 所有数据
     */
    private List<HashMap<String, Object>> mDataMap = new ArrayList<>();
    /**
     * Display labels, one per row. getCount and getView read this list, and the same position also
     * indexes mDataMap for the "gmt" value.
     */
    private ArrayList<String> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone);
        lvTimezone = (ListView) findViewById(R.id.lv_timezone);
        initTitleBar(getString(R.string.timezone));
        mDataMap = DateTimeUtil.getZones(this);
        mData = DateTimeUtil.getTimeZoneList(this);
        mAdapter = new TimezoneAdapter();
        lvTimezone.setAdapter(mAdapter);
        lvTimezone.setOnItemClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is -1 until a row is tapped or a 113 reply ticks one, so the commit button
                // does nothing before then.
                int position = mAdapter.getChecked();
                // 尚未选中任何时区
                if (position < 0) {
                    return;
                }
                mPosition = position;
                // String.valueOf turns a missing "gmt" entry into the text "null" rather than
                // throwing.
                String gmt = String.valueOf(mDataMap.get(position).get("gmt"));
                if (CalverelApi.getInstance().isNewProtocol()) {
                    setTimezone(gmt);
                } else {
                    // The old-protocol payload is "<gmt>,<row>". For example, gmt value G on row 5
                    // sends "G,5", and a later 113 reply is parsed back to row 5 from the part
                    // after the comma.
                    AmbaUtil.getInstance().sendRequestForTimezone(gmt + "," + position);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CalverelApi.getInstance().isNewProtocol()) {
            getTimezone();
        } else {
            // The listener is registered before request 113 is sent, so its reply has a receiver.
            addSubscribeList();
            AmbaUtil.getInstance().sendRequest(113, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!CalverelApi.getInstance().isNewProtocol()) {
            // Only the old protocol registered a listener in onResume, so only that case removes
            // it here.
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
    }

    /**
     * Subscribes under TAG to 113, the current-zone reply, and 114, the set-zone reply. Both reach
     * receiverMessage.
     */
    private void addSubscribeList() {
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(113);
        subscribeList.add(114);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    private void getTimezone() {
        // The success callback ignores the returned zone, so under the new protocol no row is
        // ticked until the user taps one.
        TimeApi.getTimeZone(new CalverelResponseListener<GetTimeZoneBO>() {
            @Override
            public void onCalverelResponseSuccess(GetTimeZoneBO time_zone) {

            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseVO) {
                showToastFailure(TimezoneActivity.this, baseVO.getErrorMsg());
            }
        });
    }

    private void setTimezone(String timeZone) {
        SetTimeZoneDTO setTimeZoneDTO = new SetTimeZoneDTO();
        setTimeZoneDTO.setTimeZone(timeZone);
        TimeApi.setTimeZone(setTimeZoneDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO baseVO) {
                setTimezoneSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseVO) {
                showToastFailure(TimezoneActivity.this, baseVO.getErrorMsg());
            }
        });
    }

    /**
     * 设置成功
     */
    private void setTimezoneSuccess() {
        showToastSuccess(this, getString(R.string.setting_success));
        Intent intent = new Intent();
        // mPosition must be a valid index into mData. The label at that row is returned, and the
        // row index itself, not the gmt value, is what goes into sTimeZone.
        intent.putExtra(PARAM_PARAM, mData.get(mPosition));
        intent.putExtra(PARAM_TYPE, "time_zone");
        GlobalConfiguration.sTimeZone = String.valueOf(mPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap ticks the row and sends the old-protocol request for it at once, with no protocol
        // check. The commit button later sends either this same request or TimeApi.setTimezone.
        mAdapter.setChecked(position);
        mAdapter.notifyDataSetChanged();
        mPosition = position;
        String gmt = String.valueOf(mDataMap.get(position).get("gmt"));
        AmbaUtil.getInstance().sendRequestForTimezone(gmt + "," + position);
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // Amba callbacks are handed to mHandler instead of touching views here; handleMessage does
        // the UI work.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int msgID = msg.what;
        String jsonString;
        // A null payload becomes "", so preHandleMessage and the parsing below never receive null.
        if (msg.obj == null){
            jsonString = "";
        } else {
            jsonString = msg.obj.toString();
        }
        // When preHandleMessage returns false, the message is dropped.
        if (!preHandleMessage(jsonString)) {
            return;
        }
        switch (msgID) {
            // 刷新GUI
            case 113:
                JSONObject jsonObject = JSON.parseObject(jsonString);
                String timeZone = jsonObject.getString("time_zone");
                try {
                    // time_zone is expected to be "<gmt>,<row>"; for example, "G,7" ticks row 7. A
                    // missing comma, a non-numeric index or a null time_zone throws, which is
                    // logged and leaves the tick as it was.
                    int position = Integer.parseInt(timeZone.split(",")[1]);
                    mAdapter.setChecked(position);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    HikLog.errorLog(TAG, e.getMessage());
                }
                break;
            case 114:
                // Reply 114 is treated as success without reading its payload beyond
                // preHandleMessage.
                setTimezoneSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void disconnectShutdown() {
        // Once the device connection is lost, the page closes after the base handling.
        super.disconnectShutdown();
        finish();
    }

    /**
     * Adapter
     */
    class TimezoneAdapter extends BaseAdapter {

        /**
         * 当前被选中的项
         */
        int mChecked = -1;

        /**
         * holder
         */
        Holder holder;

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Nothing in this code uses getItem or getItemId; rows are read by position straight
            // from mData and mDataMap.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * 设置当前被选中的项
         */
        public void setChecked(int pos) {
            mChecked = pos;
        }

        /**
         * 获取被选中的项
         */
        public int getChecked() {
            return mChecked;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            // A fresh Holder is made on every call but is replaced by the view's tag when a
            // recycled view is passed in.
            holder = new Holder();
            if (view == null){
                view = LayoutInflater.from(TimezoneActivity.this).inflate(R.layout.item_params_list, parent, false);
                holder.tvParam = (TextView) view.findViewById(R.id.tv_param);
                holder.ivChecked = (ImageView) view.findViewById(R.id.iv_checked);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.tvParam.setText(mData.get(pos));
            // Visibility is set in both branches, so a recycled view never keeps a stale tick.
            if (pos == mChecked) {
                holder.ivChecked.setVisibility(View.VISIBLE);
            } else {
                holder.ivChecked.setVisibility(View.GONE);
            }
            return view;
        }

        class Holder {
            TextView tvParam;
            ImageView ivChecked;
        }
    }
}
