/*
 * Runs the app side of a link to a driving recorder. One shared instance opens a socket client
 * (RTSPClient, or DeviceCommunication on the Netty path), numbers each outgoing JSON request and
 * keeps its listener under that number. Replies arrive through mCallBack, which splits framed,
 * AES-encrypted packets and posts them through mHandler to handleMessage; that method picks a
 * static API handler by the reply's msgId. A heartbeat thread polls the device time, can push the
 * phone's time back, and restarts the link when polls go unanswered. Callers connect first, then
 * call initTokenAndKey, because sendRequest refuses to send until a token is set.
 */
package com.calverel.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.calverel.library.api.AdasApi;
import com.calverel.library.api.CapabilityApi;
import com.calverel.library.api.CustomApi;
import com.calverel.library.api.FileApi;
import com.calverel.library.api.MediaApi;
import com.calverel.library.api.NetworkApi;
import com.calverel.library.api.PlatformApi;
import com.calverel.library.api.SessionApi;
import com.calverel.library.api.StorageApi;
import com.calverel.library.api.SystemApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.api.TimeApi;
import com.calverel.library.constant.CalverelConstants;
import com.calverel.library.listener.ConnectListener;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.DisconnectListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.listener.UploadFileListener;
import com.calverel.library.model.BaseModel;
import com.calverel.library.model.FileModel;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetSettingBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.dto.GetSettingDTO;
import com.calverel.library.model.dto.SetSettingDTO;
import com.calverel.library.model.dto.SetTimeZoneDTO;
import com.calverel.library.util.CallBack;
import com.calverel.library.util.CalverelLog;
import com.calverel.library.util.DeviceCommunication;
import com.calverel.library.util.NetworkUtil;
import com.calverel.library.util.ParseUtil;
import com.calverel.library.util.RTSPClient;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.encryptelibrary.AESUtils;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车记录仪相关API
 */
public class CalverelApi implements WeakReferenceHandler.IHandler {
	public final static String TAG = CalverelApi.class.getSimpleName();
	/**
	 * Created lazily by getInstance and cleared only when a CloseThread runs with isFinish true,
	 * which no call in this class requests.
	 */
	private static CalverelApi api;
	/**
	 * Target of every internal status and reply message. This object is its IHandler, so posted
	 * messages come back to handleMessage, where what holds a connect status code or a reply msgId
	 * and arg1 holds the message number.
	 */
	private final WeakReferenceHandler<CalverelApi> mHandler = new WeakReferenceHandler<>(this);

	// 新 TCP 通信 Netty
	private DeviceCommunication mDeviceCommunication = new DeviceCommunication();

	/**
	 * Told of connect success or failure from handleMessage; connect and setConnectListener
	 * replace it.
	 */
	private ConnectListener mConnectListener;
	/**
	 * Called on the main looper by CloseThread after the client closes; disconnect overwrites it
	 * with its argument, even when that argument is null.
	 */
	private DisconnectListener mDisconnectListener;

	/**
	 * Current connection attempt. isConnecting reads its flag, and CloseThread replaces it on
	 * reconnect or nulls it on close.
	 */
	private InitThread initThread;
	/**
	 * Socket client for the non-Netty path. It is created in InitThread, and InitThread,
	 * CloseThread and a reply with msgId 258 each close it and null it under the write lock.
	 */
	private RTSPClient client;
	/**
	 * Gate for handleMessage and for InitThread's wait loop. disconnect clears it and each
	 * InitThread run sets it again, so replies posted after a disconnect are dropped until the
	 * next connection attempt.
	 */
	private boolean isRun = true;
	/**
	 * Collects hex text from the callback across chunks, so a packet split between reads can be
	 * completed by the next chunk.
	 */
	private StringBuilder mResultBuilder = new StringBuilder();
	/**
	 * Last message number handed out. It is raised before each send, so numbers start at 1, and
	 * the receive callback also reads it to decide whether input is the unframed start-session
	 * reply.
	 */
	private int msgHeaderNo = 0;

	/**
	 * Maps a message number to the listener waiting for that reply; the entry is removed when its
	 * reply is dispatched.
	 */
	private SparseArray<CalverelResponseListener> mSparseArray = new SparseArray<CalverelResponseListener>();
	/**
	 * Maps a message number to a cancel flag. A missing key reads as false, so replies with
	 * unknown numbers are not treated as canceled.
	 */
	private SparseBooleanArray mCanceledSparseArray = new SparseBooleanArray();
	/**
	 * Source of notification listener ids; it only grows, so an id is never reused after removal.
	 */
	private int mNotificationListenerNum = 0;
	private SparseArray<NotificationListener> mNotificationListenerSparseArray = new SparseArray<NotificationListener>();

	/**
	 * Counts the one-second waits for the socket to connect. Successive InitThread instances share
	 * it, so a retry started halfway continues the count instead of starting over.
	 */
	private int initCount;
	/** 锁 */
	private ReadWriteLock rwl = new ReentrantReadWriteLock();

	/**
	 * JSON keys used in device messages. PARAM_MSG_NO is added to each reply object before
	 * dispatch so handlers can read the message number.
	 */
	public static final String PARAM_MSG_ID= "msgId";
	public static final String PARAM_PARAM = "param";
	public static final String PARAM_RVAL = "rval";
	public static final String PARAM_MSG_NO = "msgNo";
	public static final String PARAM_TOKEN = "token";
	public static final String PARAM_CHANNEL_NO = "chanNo";

	/**
	 * Set by initTokenAndKey; isTokenGotten must be true before sendRequest sends anything.
	 */
	private int token;
	private boolean isTokenGotten;
	/**
	 * True only after initTokenAndKey has received a non-empty key.
	 */
	private boolean isNewProtocol;
	/**
	 * Key used to AES-encrypt outgoing Netty bodies and to decrypt incoming framed bodies.
	 */
	private String aesKey;

	/** 自动同步系统时间的标志 */
	private boolean isAutoSyncTime = false;
	/**true 使用时区，false 不使用时区，默认不使用 */
	private boolean isTimezone = false;

	/** country */
	private String mCountry = "CN";

	/**
	 * 0 selects GB2312 decryption of replies; any other value selects the UTF-8 variant.
	 */
	private int mCharacterSet = 1;
	/**允许连接的设备的SSID */
	private final String[] mAllowedSsid = new String[]{"HIKVISION", "EZVIZ"};

	/**
	 * At most one is referenced at a time; startHeartBeat interrupts the previous one before
	 * replacing it.
	 */
	private HeartBeatThread heartBeatThread;
	/**
	 * Number of time polls sent since the last reset; a 2205 reply, startHeartBeat and the timeout
	 * branch set it back to 0.
	 */
	private int beatTime;

	/**
	 * Wakes every second and sends a dateTime getSetting request every fourth wake. Trace: getTime
	 * goes 0, 1, 2, 3 with a sleep each, reaches 4 on the fifth pass, sends, resets to 0 and at
	 * once becomes 1, so polls go out every 4 s. The fifth poll without a 2205 reply makes
	 * beatTime 5, about 20 s without an answer, and the link is treated as lost.
	 */
	private class HeartBeatThread extends Thread {
		private boolean isRunning = true;
		private int getTime = 0;

		/**
		 * Clears isRunning before interrupting, so the InterruptedException caught around sleep
		 * ends the loop instead of letting it resume.
		 */
		@Override
		public void interrupt() {
			isRunning = false;
			super.interrupt();
		}

		@Override
		public void run() {
			while (isRunning) {
				try {
					// 每4s 请求一次系统时间
					if (getTime == 4) {
						// The reply's param is the device's date-time string, which the success
						// callback hands to the sync methods.
						GetSettingDTO getSettingDTO = new GetSettingDTO();
						getSettingDTO.setType("dateTime");
						SystemSettingApi.getSetting(getSettingDTO, new CalverelResponseListener<GetSettingBO>() {
							@Override
							public void onCalverelResponseSuccess(GetSettingBO bo) {
								// Sync runs only when it is enabled. initTokenAndKey turns it off,
								// so callers must enable it after the key has been set.
								if (isAutoSyncTime) {
									if (isTimezone) {
										setDateTimeWithTimezone(bo.getParam());
									} else {
										setDateTime(bo.getParam());
									}
								}
							}

							@Override
							public void onCalverelResponseFailure(BaseBO bo) {

							}
						});
						getTime = 0;
						beatTime++;
					}
					getTime++;

					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 判断是否长期没数据通信
				if (isRunning && beatTime > 4) {
					CalverelLog.infoLog(TAG, "isRunning: " + isRunning + ", beatTime: " + beatTime);
					beatTime = 0;
					CalverelLog.errorLog(TAG, "heartbeatthread close thread");
					
					// In mirror mode only the Netty link is dropped. Otherwise a reconnecting
					// CloseThread starts a fresh InitThread, which replaces the socket client.
					// Either way this thread then stops, and a new heartbeat starts only through
					// startHeartBeat, for example from initTokenAndKey.
					if (CalverelConstants.isUseForMirror) {
						mDeviceCommunication.disconnect(null);
					} else {
						new CloseThread(true, false).start();
					}
					
					isRunning = false;
				}
			}
		}
	}

	/**
	 * Receives socket data as hex text, or an error id, from RTSPClient and DeviceCommunication.
	 * It turns the data into posted messages and leaves any incomplete packet in mResultBuilder.
	 */
	private CallBack mCallBack = new CallBack(){
		// errorMsgId -999 reports a failed connection. Otherwise result is the hex text of the
		// received bytes or the literal send-failure marker, and the branches below handle each
		// case.
		@Override
		public void getMessage(String result, int errorMsgId) {
			CalverelLog.infoLog(TAG, "get result is " + result + " errorMsgId: " + errorMsgId);
			// Posted as -999, which handleMessage turns into onConnectFailed with result 999.
			if(errorMsgId == -999){
				Message msg=Message.obtain();
				msg.what=-999;
				msg.obj = "connect failed";
				mHandler.sendMessage(msg);
			} else {
				// 消息编号为 1 时，Start Session 的结果不经解密直接返回
				if (msgHeaderNo == 1) {
					// While the counter field is still 1, the input is taken as the start-session
					// answer, which arrives with no header and no encryption. The whole chunk is
					// decoded and posted as msgId 257 under number 1, which routes it to
					// SessionApi.handleStartSessionResult.
					byte[] bytes = ParseUtil.hexStrToBytes(result);
					
					if (bytes == null) {
						CalverelLog.errorLog(TAG, "hexStrToBytes == null");
						
					} else {
						String startSessionResult = new String(bytes, Charset.forName("UTF-8"));
						CalverelLog.infoLog("HuiYan", "get start session result is " + startSessionResult);
						sendClientResult(msgHeaderNo, 257, startSessionResult);
					}
					
				// 其他消息：按包头拆包并解密
				} else if (!"amba_send_failed".equalsIgnoreCase(result)) {
					// Appending first lets a packet cut across two chunks be parsed once the rest
					// arrives.
					mResultBuilder.append(result);

					// Each pass consumes one complete packet. The hex text searched for is the
					// four-byte prefix that getMsgHeader writes.
					while(mResultBuilder.indexOf("41424243") != -1){
						int start = mResultBuilder.indexOf("41424243");
						// Drops any bytes before the prefix so the header starts at offset 0; for
						// example, a prefix found at index 6 removes three stray bytes.
						if(start != 0){
							CalverelLog.infoLog(TAG, "delete start = " + start);
							mResultBuilder.delete(0, start);
						}

						// 先提取头部内容
						byte msgHeaderBytes[] = ParseUtil.hexStrToBytes(mResultBuilder.toString() );

						// 包头占 12 字节
						if (msgHeaderBytes == null || msgHeaderBytes.length < 12) {
							// Fewer than 12 bytes means the header is incomplete, so the buffer is
							// kept for the next chunk.
							break;
						}
						// 返回的所有消息
						String msgWholeHex = new String(msgHeaderBytes, Charset.forName("UTF-8"));

						// 取出包头信息
						byte[] headerByte = new byte[12];
						// Bytes 4 to 7 hold the message number and bytes 8 to 11 the body length,
						// the same layout getMsgHeader builds for sending.
						System.arraycopy(msgHeaderBytes, 0, headerByte, 0, headerByte.length);
						// 取出包中的信息编号
						int msgHeaderNo = 0;
						// 取出包中的 MessageLength
						int msgHeaderLen = 0;

						try{
							// This local shadows the field msgHeaderNo, so the start-session check
							// above keeps reading the sender's counter and not this packet's
							// number. On a parse error both values stay 0.
							msgHeaderNo = ParseUtil.byteArrayToInt(new byte[]{headerByte[4], headerByte[5], headerByte[6], headerByte[7]}, 0);
							msgHeaderLen = ParseUtil.byteArrayToInt(new byte[]{headerByte[8], headerByte[9], headerByte[10], headerByte[11]}, 0);
						}catch (Exception e){
							e.printStackTrace();
						}
						CalverelLog.infoLog(TAG, "msgHeaderNo = " + msgHeaderNo + " msgLen = " + msgHeaderLen);

						// 取出包头之后的信息体
						CalverelLog.infoLog(TAG, "msgHeaderLen = " + 12 + " msgLen = " + msgHeaderLen + " msgStr = " + msgWholeHex.length());

						// Part of the body is still missing, so parsing stops and the buffered
						// text waits for more data. Example: a header length of 200 needs at least
						// 212 characters in the decoded text.
						if (12 + msgHeaderLen > msgWholeHex.length()) {
							CalverelLog.infoLog(TAG, (12 + msgHeaderLen) + " > " + msgWholeHex.length());

							break;
						}

						// Characters 12 onward of the decoded text form the encrypted body, which
						// is decrypted with the current key.
						String encodedMsg = msgWholeHex.substring(12, 12 + msgHeaderLen);
						CalverelLog.infoLog(TAG, "message start decrypt = " + encodedMsg);
						// 解密
						String message;
						// The character set chosen by setCharacterSet decides which decryption
						// variant produces the JSON text.
						if(mCharacterSet == 0){
							message =AESUtils.AESDecryptGB2312(encodedMsg, aesKey, 32768);
						} else{
							message =AESUtils.AESDecrypt(encodedMsg, aesKey, 32768);
						}
						CalverelLog.infoLog("HuiYan", "message end decrypt = " + message);
						// 取出 msgId
						int msgId = 0;

						// A body that is not JSON, or that has no msgId, leaves msgId at 0. No
						// case matches 0, so handleMessage removes that reply's listener without
						// calling it.
						try{
							JSONObject messageObj= new JSONObject(message);
							msgId = messageObj.getInt(PARAM_MSG_ID);
						}catch(Exception e){
							CalverelLog.infoLog(TAG, e.getMessage());
						}
						// 回调结果
						sendClientResult(msgHeaderNo, msgId,message);
						// The consumed length is rebuilt by re-encoding the header and body to
						// hex, and that many characters are removed from the front. Example: 12
						// header bytes give 24 hex characters and a 40-byte body gives 80, so 104
						// are deleted.
						String headerStr = ParseUtil.bytesToHexString(headerByte);
						String messageHex = ParseUtil.bytesToHexString(encodedMsg.getBytes());
						if(headerStr == null || messageHex == null){
							continue;
						}
						mResultBuilder.delete(0, headerStr.length() + messageHex.length());
					}

					CalverelLog.infoLog(TAG, "after while message = " + mResultBuilder.toString());

				// 连接失败
				} else {
					// The send-failure marker is posted as -998, which becomes onConnectFailed
					// with result 998.
					Message msg = Message.obtain();
					msg.what = -998;
					msg.obj = "connect failed";
					mHandler.sendMessage(msg);
				}
			}
		}
	};

	private CalverelApi(){

	}

	/**
	 * Creates the shared instance on first use and returns that same object afterwards, until the
	 * static field is cleared.
	 */
	public static CalverelApi getInstance(){
		if(api == null){
			api = new CalverelApi();
		}
		return api;
	}

	/**
	 * 设置服务器IP,netty 通信用
	 * @param serverIP 服务器IP
	 */
	public void setServerIP(String serverIP) {
		// InitThread and connectWithNetty read this when they open a socket, so set it before
		// connecting. A null or empty IP makes connectWithNetty do nothing.
		CalverelConstants.mServerIP = serverIP;
	}

	/**
	 * 设置服务器PORT,netty 通信用
	 * @param serverPort 服务器端口号
	 */
	public void setServerPort(int serverPort) {
		CalverelConstants.mServerPort = serverPort;
	}

	/**
	 * 设置客户端向服务端请求的消息编号
	 * @param no 消息编号
	 */
	public void setMsgHeaderNo(int no) {
		// Overwrites the shared counter, so the next send uses this value plus one. Setting it to
		// 1 makes incoming data be treated as the start-session reply.
		this.msgHeaderNo = no;
	}

	/**
	 * 获取客户端向服务端请求的消息编号
	 * @return msgHeaderNo 消息编号
	 */
	public int getMsgHeaderNo() {
		return msgHeaderNo;
	}

	public int getToken() {
		return token;
	}

	public void setTokenGotten(boolean tokenGotten) {
		isTokenGotten = tokenGotten;
	}

	public boolean getTokenGotten() {
		return isTokenGotten;
	}

	public boolean isNewProtocol() {
		return isNewProtocol;
	}

	/**
	 * 设置是否自动同步时间
	 * @param isAutoSyncTime true 自动同步，false 不自动同步（默认）
	 */
	public void setAutoSyncTime(boolean isAutoSyncTime){
		// The heartbeat reads this on each time reply; initTokenAndKey turns it off again.
		this.isAutoSyncTime = isAutoSyncTime;
	}

	/**
	 * 设置是否自动同步时间(是否使用时区)
	 * @param isTimezone true 使用时区自动同步，默认不使用
	 */
	public void setTimezone(boolean isTimezone){
		// When auto sync runs, true picks setDateTimeWithTimezone and false picks setDateTime.
		this.isTimezone = isTimezone;
	}

	/**
	 * 是否正在连接
	 * @return 是否连接
	 */
	public boolean isConnecting() {
		// True while an InitThread is waiting for the socket; that thread sets it false on
		// success, on failure and when disconnect stops the wait.
		return initThread != null && initThread.isConnecting;
	}

	/**
	 *
	 * @return 是否已经建立通信链接
	 */
	public boolean isConnected() {
		return client != null && client.isConnected();
	}

	/** Netty */
	public boolean isNettyConnecting() {
		return mDeviceCommunication.isConnecting();
	}

	public boolean isNettyConnected() {
		return mDeviceCommunication.isConnected();
	}
	/**
	 * 获取country
	 * @return country
	 */
	public String getCountry(){
		// Returns the locale country captured by connect, or CN before any connect.
		return mCountry;
	}
	/**
	 * 设置字符编码
	 * @param characterSet 0 GB2312, 1 UTF-8
	 */
	public void setCharacterSet(int characterSet){
		this.mCharacterSet = characterSet;
	}
	/**
	 * 获取字符编码
	 * @return 0 GB2312, 1 UTF-8
	 */
	public int getCharacterSet(){
		return mCharacterSet;
	}

	/**
	 * Called once the device's token and key are known; the key selects the protocol. A null key
	 * means the old protocol and closes this link. An empty key reports a connect failure with an
	 * empty BaseModel. Any other key switches to the new protocol, starts the heartbeat and turns
	 * off auto time sync. In all three cases the token is stored and marked as gotten.
	 */
	public void initTokenAndKey(int token, String aesKey){
		CalverelLog.infoLog(TAG, String.valueOf(token));
		this.token = token;
		this.isTokenGotten = true;

		// 旧协议
		if(aesKey == null){
			isNewProtocol = false;
			// Passes the current disconnect listener, so whoever registered it is told when
			// CloseThread finishes.
			disconnect(mDisconnectListener);
		} else if("".equalsIgnoreCase(aesKey)){			// 密钥为空，连接失败
			if(mConnectListener != null){
				BaseModel baseModel = new BaseModel();
				mConnectListener.onConnectFailed(baseModel);
			}

		// 新协议
		} else {
			isNewProtocol = true;
			this.aesKey = aesKey;
			if(client != null){
				// A client that is already running receives the key as well.
				client.setAesKey(this.aesKey);
			}
			// Auto sync is reset here, so setAutoSyncTime(true) only takes effect if it is called
			// after this method.
			setAutoSyncTime(false);
			startHeartBeat();
		}
	}

	/**
	 * 页面设备请求
	 * @param request 请求内容
	 * @param listener 回调接口
	 * @return 消息编号
	 */
	public int sendRequest(String request, CalverelResponseListener listener) {
		// Returns -1 without sending when no token is set, in mirror mode, or when the socket is
		// down. Otherwise it returns the new message number that the reply will carry.
		int sendSuccess = -1;
		// 是否先获取token
		if (!isTokenGotten) {
			CalverelLog.infoLog("HuiYan", "token is not gotten yet!!!");
		} else {
			if (CalverelConstants.isUseForMirror) {
				CalverelLog.infoLog("HuiYan", "don't sendRequest: is using for Mirror");
				
			} else {
				// The write lock keeps the increment and both registrations together, so two
				// senders cannot get the same number.
				rwl.writeLock().lock();
				msgHeaderNo++;
				CalverelLog.infoLog("HuiYan", request + " will send");
				// The listener is registered before the connection check, so if the check fails it
				// stays in the map unused.
				mSparseArray.put(msgHeaderNo, listener);
				mCanceledSparseArray.put(msgHeaderNo,false);
				if (client != null && client.isConnected()) {
					client.addSendDataString(msgHeaderNo,request);
					rwl.writeLock().unlock();
				} else {
					// A down socket is also reported as -998, so the connect listener hears
					// onConnectFailed with result 998 in addition to the -1 return.
					Message msg = Message.obtain();
					msg.what = -998;
					msg.obj = "connect failed";
					mHandler.sendMessage(msg);
					rwl.writeLock().unlock();
					return -1;
				}
				sendSuccess = msgHeaderNo;
			}
		}
		
		return sendSuccess;
	}
	
	/**
	 * 旧协议，TCP socket 传输发送请求
	 * @param request 请求内容
	 * @param listener 回调接口
	 * @return 消息编号
	 */
	public int sendRequestWithOldProtocol(String request, CalverelResponseListener listener) {
		// Uses the same numbering and registration as sendRequest but skips the token check, and
		// queues the request as raw UTF-8 bytes through addSendData instead of the string form.
		int sendSuccess = -1;
		
		if (CalverelConstants.isUseForMirror) {
			CalverelLog.infoLog("HuiYan", "don't sendRequestWithOldProtocol: is using for Mirror");
			
		} else {
			rwl.writeLock().lock();
			msgHeaderNo++;
			CalverelLog.infoLog("HuiYan", request + " will send");
			mSparseArray.put(msgHeaderNo, listener);
			mCanceledSparseArray.put(msgHeaderNo,false);
			if (client != null && client.isConnected()) {
				client.addSendData(msgHeaderNo,request.getBytes(Charset.forName("UTF-8")));
				rwl.writeLock().unlock();
			} else {
				Message msg = Message.obtain();
				msg.what = -998;
				msg.obj = "connect failed";
				mHandler.sendMessage(msg);
				rwl.writeLock().unlock();
				return -1;
			}
			sendSuccess = msgHeaderNo;
		}
		
		return sendSuccess;
	}

	/**
	 * Reserves a message number for a later sendRequestWithNetty call; it shares the counter with
	 * the other send methods.
	 */
	public int getRequestID() {
		rwl.writeLock().lock();
		msgHeaderNo++;
		rwl.writeLock().unlock();
		return msgHeaderNo;
	}

	/**
	 * Netty 页面设备请求
	 * @param requestID 外部获取到的消息编号
	 * @param request 请求内容
	 * @param listener 回调接口
	 * @return 消息编号
	 */
	public int sendRequestWithNetty(int requestID, String request, CalverelResponseListener listener) {
		// Registers the listener under the caller's number without taking the lock, then frames
		// the request and sends it over Netty. When Netty is not connected it returns -1 and the
		// listener stays registered.
		CalverelLog.infoLog("HuiYan", request + " will send");
		
		mSparseArray.put(requestID, listener);
		mCanceledSparseArray.put(requestID, false);
		
		if (mDeviceCommunication.isConnected()) {
			addSendDataString(requestID, request);
		} else {
			requestID = -1;
		}
		
		return requestID;
	}
	
	// Netty
	private void addSendDataString(int messageNo, String message) {
		/*
		 * 请求发送方的开始，调用摄像头接口请求数据
		 * */
		String strMsg;
		
		// Message number 1 is sent as plain text, the form the start-session handling in mCallBack
		// expects back; every other body is AES-encrypted with the stored key.
		if (1 != messageNo) {
			strMsg = AESUtils.AESEncrypt(message, this.aesKey);
		} else {
			strMsg = message;
		}

		// An empty or null body sends nothing and reports no error to the caller.
		if(!TextUtils.isEmpty(strMsg)){
			// 编译包头
			byte[] msgHeaderByte = getMsgHeader(messageNo, strMsg.length());
			String msgHeaderStr = ParseUtil.bytesToHexString(msgHeaderByte);
			
			// This header-plus-body string is built only for the log; the bytes that are actually
			// sent are assembled below.
			String send = msgHeaderStr + strMsg;
			CalverelLog.infoLog(TAG, "send data is " + send);
			
			// 生成 byte[]
			byte[] sendBytes = new byte[msgHeaderByte.length + strMsg.getBytes().length];
			// 包头数据
			System.arraycopy(msgHeaderByte, 0, sendBytes, 0, msgHeaderByte.length);
			// 信息体数据
			System.arraycopy(strMsg.getBytes(), 0, sendBytes, msgHeaderByte.length, strMsg.getBytes().length);
			// 发送
			mDeviceCommunication.sendData(sendBytes);
		}
	}

	// Netty
	private byte[] getMsgHeader(int messageNo, int messageLength) {
		// "ABBC" 占 4 位
		// messageNo 占 4 位
		// messageLength 占 4 位
		byte[] header = new byte[12];

		// "ABBC" header
		byte[] headPrefix = new byte[]{0x41, 0x42, 0x42, 0x43};
		// Layout: prefix at bytes 0 to 3, message number at 4 to 7, body length at 8 to 11. The
		// receive loop in mCallBack reads the same offsets, and the byte order is whatever
		// ParseUtil.intToByteArray produces.
		System.arraycopy(headPrefix, 0, header, 0, headPrefix.length);

		// messageNo
		byte[] messageNoByte = ParseUtil.intToByteArray(messageNo);
		System.arraycopy(messageNoByte, 0, header, 4, 4);

		// messageLength
		byte[] messageLengthByte = ParseUtil.intToByteArray(messageLength);
		System.arraycopy(messageLengthByte, 0, header, 8, 4);
		
		return header;
	}
	
	/**
	 * 开始将 Session 以 byte[] 返回
	 *
	 * @param request 请求内容
	 * @param listener 回调接口
	 * @return 消息编号
	 */
	public int sendRequestStartWithNetty(String request, CalverelResponseListener listener) {
		// Sends the request as plain UTF-8 bytes with no header and no encryption. The counter is
		// raised without the lock; on a fresh instance it becomes 1, the number mCallBack checks
		// for its start-session branch.
		int sendSuccess = -1;
		msgHeaderNo++;
		CalverelLog.infoLog("HuiYan", request + " will send");
		
		mSparseArray.put(msgHeaderNo, listener);
		mCanceledSparseArray.put(msgHeaderNo, false);
		
		if (mDeviceCommunication.isConnected()) {
			mDeviceCommunication.sendData(request.getBytes(Charset.forName("UTF-8")));
			sendSuccess = msgHeaderNo;
		}
		
		return sendSuccess;
	}

	/**
	 * 添加通知栏监听
	 * @param listener 回调接口
	 * @return 标志
	 */
	public int addNotificationListener(NotificationListener listener){
		// Returns the id to pass to removeNotificationListener. Each registered listener receives
		// every msgId 601 message.
		mNotificationListenerNum ++;
		mNotificationListenerSparseArray.put(mNotificationListenerNum, listener);

		return mNotificationListenerNum;
	}

	/**
	 * 移除通知栏监听
	 * @param index 监听
	 */
	public void removeNotificationListener(int index){
		mNotificationListenerSparseArray.remove(index);
	}

	/**
	 * 取消请求
	 * @param msgNo 消息编号
	 */
	public void cancelRequest(int msgNo){
		// Only sets the flag. handleMessage then logs the reply and drops it, and the listener
		// stays in mSparseArray.
		mCanceledSparseArray.put(msgNo, true);
	}

	/**
	 * 清除
	 */
	public void clearAll(){
		// Drops all pending reply listeners and notification listeners. Replies that arrive later
		// reach the API handlers with a null listener.
		mSparseArray.clear();
		mNotificationListenerSparseArray.clear();
	}

	/**
	 * 升级文件
	 * @param context app context
	 * @param localIP client ip
	 * @param localFilePath upgrade file path in client
	 * @param serverDirectory upgrade path in server
	 * @param mUploadListener call back
	 */
	public void upgradeFirmware(Context context, String localIP, String localFilePath, String serverDirectory, UploadFileListener mUploadListener){
		NetworkUtil.uploadFileViaSocketInThread(context, localIP, localFilePath, serverDirectory, mUploadListener);
	}

	/**
	 * 设置连接监听
	 * @param listener 回调接口
	 */
	public void setConnectListener(ConnectListener listener){
		mConnectListener = listener;
	}

	/**
	 * 设置断开连接监听
	 * @param listener 回调接口
	 */
	public void setDisconnectListener(DisconnectListener listener){
		this.mDisconnectListener = listener;
	}

	/**
	 * 连接设备
	 * @param context
	 * @param listener 回调接口
	 */
	public void connect(Context context, ConnectListener listener) {
		// 当前 context 为空
		if (context == null) {
			// A null context or an attempt already in progress is only logged; the listener is
			// neither called nor stored.
			CalverelLog.errorLog(TAG, "context can not be null!");

		// 正在连接
		} else if (initThread != null && initThread.isConnecting) {
			CalverelLog.errorLog(TAG, "client is connecting,please wait the connecting finish");

		} else {
			// Stored before the SSID check so that the ssid-not-allowed failure reaches this
			// listener.
			mConnectListener = listener;

			// 检测设备 SSID
			String ssid = NetworkUtil.getCurrentSsid(context);
			// 标志是否能连接
			boolean isCanConnected = false;
			// 获取允许连接的 SSID
			if(mAllowedSsid != null && mAllowedSsid.length > 0){
				// The current Wi-Fi SSID must begin with one of the allowed prefixes; an empty
				// SSID never matches.
				for(String s :  mAllowedSsid){
					if(!TextUtils.isEmpty(ssid) && (ssid.startsWith(s) || ssid.equals(s)) ){
						isCanConnected = true;
						break;
					}
				}
			}
			// 无法连接
			if(!isCanConnected){
				CalverelLog.errorLog(TAG, "ssid is not allowed " + ssid);
				// Posted as -999, which handleMessage reports through onConnectFailed with result
				// 999 and this text as the error message.
				Message msg = Message.obtain();
				msg.what = -999;
				msg.obj = "ssid is not allowed";
				mHandler.sendMessage(msg);

			// 可以连接
			} else {
				// The locale country is kept for the time-zone string that setDateTimeWithTimezone
				// sends, such as GMT+08:00,CN.
				String country = context.getResources().getConfiguration().locale.getCountry();
				mCountry = country;
				CalverelLog.infoLog(TAG, "mCountry = " + mCountry);
				// Each new attempt starts its retry count from 0.
				initCount = 0;
				initThread = new InitThread();
				initThread.start();

			}
		}
	}

	/**
	 * 断开连接
	 * @param listener 回调接口
	 */
	public void disconnect(DisconnectListener listener){
		// Clearing isRun makes handleMessage ignore everything afterwards and stops a pending
		// InitThread wait. The heartbeat is stopped first so it cannot start a reconnect. The
		// socket is then closed on a CloseThread, which calls the listener on the main looper.
		mDisconnectListener = listener;
		initCount = 0;
		isRun = false;
		stopHeartBeat();
		new CloseThread(false, false).start();
	}
	
	/**
	 * Netty 连接
	 */
	public void connectWithNetty(@Nullable ConnectListener listener) {
		// Does nothing without a server IP, or while Netty is already connected or connecting.
		// Otherwise Netty data goes to the same mCallBack parser the socket client uses.
		if (!TextUtils.isEmpty(CalverelConstants.mServerIP)) {
			if (!mDeviceCommunication.isConnected() && !mDeviceCommunication.isConnecting()) {
				mDeviceCommunication.connectDevice(CalverelConstants.mServerIP, CalverelConstants.mServerPort, listener, mCallBack);
			}
		}
	}
	
	public void disconnectWithNetty(@Nullable DisconnectListener listener) {
		// Stops the heartbeat first so it cannot trigger another disconnect or reconnect.
		stopHeartBeat();
		mDeviceCommunication.disconnect(listener);
	}

	public void startHeartBeat(){
		// Resets the miss count and replaces any running heartbeat, so repeated calls leave one
		// thread polling.
		beatTime = 0;
		if(heartBeatThread != null){
			heartBeatThread.interrupt();
		}
		heartBeatThread = new HeartBeatThread();
		heartBeatThread.start();
	}

	public void stopHeartBeat(){
		if(heartBeatThread != null){
			heartBeatThread.interrupt();
			heartBeatThread = null;
		}
	}

	private void clearBeatTime() {
		// Called when a 2205 reply arrives, which shows the device still answers.
		CalverelLog.infoLog(TAG, "clear beat time: " + beatTime);
		beatTime = 0;
	}

	/**
	 * 设置时间
	 * @param time 时间
	 */
	private void setDateTime(String time){
		// Pushes the phone's local time to the device when the two clocks differ by more than 60
		// s; both times use the same pattern in the phone's default zone. Example: a device 90 s
		// behind gives |−90000| > 60000, so the phone time is sent; a device 30 s behind is left
		// alone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try{
			if(!TextUtils.isEmpty(time)){
				// A string that does not fit the pattern throws here; the catch swallows it and no
				// sync happens.
				long deviceTime = sdf.parse(time).getTime();
				long curTme = System.currentTimeMillis();
				// 相差大于60s 更新时间
				if(Math.abs(deviceTime - curTme) > 60 * 1000){
					CalverelLog.infoLog(TAG, "auto sync time");
					String newTime = sdf.format(curTme);;
					SetSettingDTO setSettingDTO = new SetSettingDTO();
					setSettingDTO.setType("dateTime");
					setSettingDTO.setParam(newTime);
					SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
						@Override
						public void onCalverelResponseSuccess(SetSettingBO bo) {

						}

						@Override
						public void onCalverelResponseFailure(BaseBO bo) {

						}
					});
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Treats the device clock as UTC by shifting the phone time back by the zone and DST offsets
	 * before comparing. Example: in a zone at UTC+8 without DST, 28,800,000 ms are subtracted, so
	 * formatting the result prints UTC wall time. If that differs from the device by more than 60
	 * s, the time zone is set first and the date-time only after that request succeeds.
	 */
	private void setDateTimeWithTimezone(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try{
			if(!TextUtils.isEmpty(time)){
				long deviceTime = sdf.parse(time).getTime();
				Calendar calendar = Calendar.getInstance(Locale.getDefault());
				int timeOffset = calendar.get(Calendar.ZONE_OFFSET);
				int daylightOffset = calendar.get(Calendar.DST_OFFSET) ;
				calendar.add(Calendar.MILLISECOND, - (timeOffset + daylightOffset));
				long curTme = calendar.getTime().getTime();
				// 相差大于60s 更新时间
				if(Math.abs(deviceTime - curTme) > 60 * 1000){
					CalverelLog.infoLog(TAG, "auto sync time");
					String newTime = sdf.format(curTme);;
					final SetTimeZoneDTO setTimeZoneDTO = new SetTimeZoneDTO();
					TimeZone timeZone = TimeZone.getDefault();
					// The short display name is used when it is already in GMT form; a named zone
					// falls back to the GMT+hh:mm text built by getTimeZone(false).
					String strTz = timeZone.getDisplayName(false, TimeZone.SHORT);
					if(!strTz.contains("GMT")){
						strTz = getTimeZone(false);
					}
					setTimeZoneDTO.setTimeZone(strTz + "," + mCountry);
					// The date-time is sent only inside the success callback, so a failed
					// time-zone request leaves the device time unchanged.
					TimeApi.setTimeZone(setTimeZoneDTO, new CalverelResponseListener<BaseBO>() {
						@Override
						public void onCalverelResponseSuccess(BaseBO bo) {
							SetSettingDTO setSettingDTO = new SetSettingDTO();
							setSettingDTO.setType("dateTime");
							setSettingDTO.setParam(newTime);
							SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
								@Override
								public void onCalverelResponseSuccess(SetSettingBO bo) {

								}

								@Override
								public void onCalverelResponseFailure(BaseBO bo) {

								}
							});
						}

						@Override
						public void onCalverelResponseFailure(BaseBO bo) {

						}
					});
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds GMT, a sign, two-digit hours and minutes from the default zone. true uses the offset
	 * in force now, including DST, and false uses the raw offset. Example: a raw offset of
	 * 28,800,000 ms is 480 min, giving hours 8 padded to 08 and minutes 0 followed by one padding
	 * zero, so GMT+08:00; −210 min gives GMT-03:30.
	 */
	private String getTimeZone(boolean showTransitions) {
		//GMT+08:00
		TimeZone timeZone = TimeZone.getDefault();
		int offset;
		if (showTransitions) {
			offset = timeZone.getOffset(System.currentTimeMillis());
		} else {
			offset = timeZone.getRawOffset();
		}
		// Converts milliseconds to whole minutes; the sign is split off so that division and
		// remainder work on a positive value.
		offset /= 60000;
		char sign = '+';
		if (offset < 0) {
			sign = '-';
			offset = -offset;
		}
		StringBuilder buf = new StringBuilder(9);
		buf.append("GMT").append(sign);
		String temp = Integer.toString(offset / 60);
		for(int i = 0; i < (2 - temp.length()); i++){
			buf.append('0');
		}
		buf.append(temp);
		buf.append(':');
		temp = Integer.toString(offset % 60);
		buf.append(temp);
		for(int i = 0; i < (2 - temp.length()); i++){
			buf.append('0');
		}
		return buf.toString();
	}

	/**
	 * Puts msgId in what, the message number in arg1 and the JSON text in obj, the fields
	 * handleMessage reads back.
	 */
	private void sendClientResult(int msgNo ,int msgID, String result){
		CalverelLog.infoLog(TAG, "sendClientResult " + msgNo + " " + msgID);
		Message msg = Message.obtain();
		msg.what = msgID;
		msg.arg1 = msgNo;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * Single dispatch point for connect status and replies. 999, -999 and -998 go to the connect
	 * listener, 601 goes to every notification listener, and any other what is a reply msgId,
	 * routed to an API handler with the listener stored under arg1.
	 */
	@Override
	public void handleMessage(@NonNull Message msg) {
		// Everything is dropped while isRun is false, that is, after disconnect and before the
		// next InitThread run.
		if(!isRun) {
			return;
		}
		int dealID = msg.what;
		int msgNo = msg.arg1;
		String message = "";
		if(msg.obj != null){
			message =  msg.obj.toString();
		}
		CalverelLog.infoLog(TAG, "handle message = " + message);
		// 成功
		if(999 == dealID && mConnectListener != null){
			BaseModel baseModel = new BaseModel();
			baseModel.setResult(0);
			mConnectListener.onConnectSuccess(baseModel);

		// 错误连接
		} else  if(-999 == dealID && mConnectListener != null) {
			
			BaseModel baseModel = new BaseModel();
			baseModel.setResult(999);
			baseModel.setErrorMsg(message);
			mConnectListener.onConnectFailed(baseModel);
			
		// amba error
		} else  if(-998 == dealID && mConnectListener != null) {
			BaseModel baseModel = new BaseModel();
			baseModel.setResult(998);
			baseModel.setErrorMsg(message);
			mConnectListener.onConnectFailed(baseModel);
			
		// 正常通信
		} else {
			JSONObject obj = null;
			try {
				obj = new JSONObject(message);
			} catch (JSONException e) {
				CalverelLog.errorLog(TAG, e.getMessage());
			}
			if(obj == null){
				CalverelLog.errorLog(TAG, "obj == null");
				return;
			}
			// 收到通知栏
			if(601 == dealID){
				NotificationModel notificationModel = new NotificationModel();
				notificationModel.setSerialNum(msgNo);
				notificationModel.setType(obj.optString("type"));
				notificationModel.setParam(obj.optString(CalverelApi.PARAM_PARAM));
				try{
					// param is expected to be a JSON array of file entries. If it is not, the list
					// is left unset, but listeners are still told because the loop sits in
					// finally.
					JSONArray paramArray = new JSONArray(obj.optString(CalverelApi.PARAM_PARAM));
					List<FileModel> fileModelList = new ArrayList<>();
					for(int i= 0; i < paramArray.length(); i++){
						JSONObject params = paramArray.optJSONObject(i);
						if(params == null) {
							continue;
						}
						FileModel fileModel = new FileModel();
						fileModel.setFilePath(params.optString("name"));
						fileModel.setThumbPath(params.optString("thumbnail"));
						String startTime = params.optString("startTime");
						String endTime = params.optString("stopTime");
						fileModel.setStartTime(startTime);
						// Duration is set only when a stop time is present; otherwise the model
						// keeps its default.
						if(!TextUtils.isEmpty(endTime)){
							int duration = ParseUtil.getDurationByTimes(startTime , endTime);
							fileModel.setDuration(duration);
						}
						fileModel.setCategory(params.optInt("category"));
						fileModelList.add(fileModel);
					}
					notificationModel.setFileList(fileModelList);
				}catch (JSONException e){
					CalverelLog.errorLog(TAG, e.getMessage());

				}finally{
					CalverelLog.infoLog(TAG, "mNotificationListenerSparseArray size = " + mNotificationListenerSparseArray.size());
					for(int i =0; i < mNotificationListenerSparseArray.size(); i++){
						mNotificationListenerSparseArray.get(mNotificationListenerSparseArray.keyAt(i)).onNotificationArrive(notificationModel);
					}
				}
			} else {

				// A canceled reply is logged and dropped, and its listener entry is left in place.
				boolean isCanceled = mCanceledSparseArray.get(msgNo);
				if(isCanceled){
					CalverelLog.errorLog(TAG, "request is canceled with msgNo = " + msgNo);
				} else {
					// 获取消息编号对应的回调接口
					CalverelResponseListener responseListener = mSparseArray.get(msgNo);
					mSparseArray.remove(msgNo);
					
					try {
						// Adds the message number to the reply so handlers and listeners can match
						// it to the request.
						obj.put(CalverelApi.PARAM_MSG_NO, msgNo);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// API 类型
					switch (dealID) {
						case 1:
							// Parameter
							SystemSettingApi.handleGetAllCurrentSettingsResult(obj, responseListener);
							break;
						case 2:
							// Parameter
							SystemSettingApi.handleGetBatteryLevelResult(obj, responseListener);
							break;
						case 3:
							// Parameter
							SystemSettingApi.handleGetCameraStatusResult(obj, responseListener);
							break;
						case 4:
							// Parameter
							SystemSettingApi.handleGetGsensorDataResult(obj, responseListener);
							break;
						case 5:
							// Parameter
							SystemSettingApi.handleGetGPSResult(obj, responseListener);
							break;
						case 6:
							// Parameter
							SystemSettingApi.handleGetDeviceInfoResult(obj, responseListener);
							break;
						case 7:
							// Parameter
							SystemSettingApi.handleGetAlgorithmInfoResult(obj, responseListener);
							break;
						case 8:
							// Parameter
							SystemSettingApi.handleGetVehicleInfoResult(obj, responseListener);
							break;
						case 9:
							// Parameter
							SystemSettingApi.handleSetVehicleInfoResult(obj, responseListener);
							break;
						case 186:
							SystemSettingApi.handleGetPictureSettingResult(obj, responseListener);
							break;
						case 187:
							SystemSettingApi.handleSetPictureSettingResult(obj, responseListener);
							break;
						case 188:
							SystemSettingApi.handleGetCompressSettingResult(obj, responseListener);
							break;
						case 189:
							SystemSettingApi.handleSetCompressSettingResult(obj, responseListener);
							break;
						case 190:
							SystemSettingApi.handleGetImageSettingResult(obj, responseListener);
							break;
						case 191:
							SystemSettingApi.handleSetImageSettingResult(obj, responseListener);
							break;
						case 192:
							SystemSettingApi.handleGetGenericSettingResult(obj, responseListener);
							break;
						case 193:
							SystemSettingApi.handleSetGenericSettingResult(obj, responseListener);
							break;
						case 194:
							SystemSettingApi.handleGetPromptSettingResult(obj, responseListener);
							break;
						case 195:
							SystemSettingApi.handleSetPromptSettingResult(obj, responseListener);
							break;
						case 196:
							SystemSettingApi.handleGetAlertSettingResult(obj, responseListener);
							break;
						case 197:
							SystemSettingApi.handleSetAlertSettingResult(obj, responseListener);
							break;
						case 198:
							SystemSettingApi.handleGetSensorSettingResult(obj, responseListener);
							break;
						case 199:
							SystemSettingApi.handleSetSensorSettingResult(obj, responseListener);
							break;
							
						case 201:
							// Event
							MediaApi.handleStartRecordResult(obj, responseListener);
							break;
						case 202:
							// Event
							MediaApi.handleStopRecordResult(obj, responseListener);
							break;
						case 203:
							// Event
							MediaApi.handleStartEventRecordResult(obj, responseListener);
							break;
						case 204:
							// Event
							MediaApi.handleStartAudioRecordResult(obj, responseListener);
							break;
						case 205:
							// Event
							MediaApi.handleStopAudioRecordResult(obj, responseListener);
							break;

						case 257:
							SessionApi.handleStartSessionResult(obj, responseListener);
							break;
						case 258:
							// This reply ends the session, so the socket client is closed under
							// the write lock before the listener is told.
							rwl.writeLock().lock();
							if (client != null) {
								CalverelLog.infoLog(TAG, "close rtsp in close thread");
								client.closeRtsp();
								client = null;
							}
							rwl.writeLock().unlock();

							// Session
							SessionApi.handleStopSessionResult(obj, responseListener);
							break;

						case 301:
							NetworkApi.handleRestartWifiResult(obj, responseListener);
							break;
						case 302:
							// Parameter
							NetworkApi.handleGetSTAParamResult(obj, responseListener);
							break;
						case 303:
							NetworkApi.handleSetSTAParamResult(obj, responseListener);
							break;
						case 304:
							// Parameter
							NetworkApi.handleGetAPParamResult(obj, responseListener);
							break;
						case 305:
							NetworkApi.handleSetAPParamResult(obj, responseListener);
							break;
						case 306:
							NetworkApi.handleGet4GParamResult(obj, responseListener);
							break;
						case 307:
							NetworkApi.handleSet4GParamResult(obj, responseListener);
							break;
						case 398:
							// Parameter
							NetworkApi.handleGetNetworkSettingResult(obj, responseListener);
							break;
						case 399:
							NetworkApi.handleSetNetworkSettingResult(obj, responseListener);
							break;

						case 401:
							StorageApi.handleGetSDLetterResult(obj, responseListener);
							break;
						case 402:
							// Parameter
							StorageApi.handleGetSDInfoResult(obj, responseListener);
							break;
						case 403:
							StorageApi.handleSetSDLockStatusResult(obj, responseListener);
							break;
						case 404:
							StorageApi.handleSetSDPasswordResult(obj, responseListener);
							break;
						case 405:
							StorageApi.handleFormatSDResult(obj, responseListener);
							break;
						case 406:
							StorageApi.handleGetRecordScheduleResult(obj, responseListener);
							break;
						case 407:
							StorageApi.handleSetRecordScheduleResult(obj, responseListener);
							break;
						case 408:
							StorageApi.handleCopyDayScheduleResult(obj, responseListener);
							break;
						case 409:
							StorageApi.handleCopyChannelScheduleResult(obj, responseListener);
							break;
						case 498:
							// Parameter
							StorageApi.handleGetStorageSettingResult(obj, responseListener);
							break;
						case 499:
							StorageApi.handleSetStorageSettingResult(obj, responseListener);
							break;

						case 501:
							TimeApi.handleGetDaylightTimeResult(obj, responseListener);
							break;
						case 502:
							TimeApi.handleSetDaylightTimeResult(obj, responseListener);
							break;
						case 503:
							TimeApi.handleGetTimeZoneResult(obj, responseListener);
							break;
						case 504:
							TimeApi.handleSetTimeZoneResult(obj, responseListener);
							break;
						case 598:
							TimeApi.handleGetTimeSettingResult(obj, responseListener);
							break;
						case 599:
							TimeApi.handleSetTimeSettingResult(obj, responseListener);
							break;

						case 701:
							PlatformApi.handleGetPlatformConnInfoResult(obj, responseListener);
							break;
						case 702:
							PlatformApi.handleSetPlatformConnInfoResult(obj, responseListener);
							break;
						case 703:
							PlatformApi.handleGetPlatform808ConnInfoResult(obj, responseListener);
							break;
						case 704:
							PlatformApi.handleSetPlatform808ConnInfoResult(obj, responseListener);
							break;

						case 901:
							AdasApi.handleGetAdasSettingResult(obj, responseListener);
							break;
						case 902:
							AdasApi.handleSetAdasSettingResult(obj, responseListener);
							break;
						case 903:
							AdasApi.handleGetAdasCalibrationgResult(obj, responseListener);
							break;
						case 904:
							AdasApi.handleSetAdasCalibrationgResult(obj, responseListener);
							break;
						case 905:
							AdasApi.handleGetDbaSettingResult(obj, responseListener);
							break;
						case 906:
							AdasApi.handleSetDbaSettingResult(obj, responseListener);
							break;
						case 907:
							AdasApi.handleEnterSpeedCalibrationResult(obj, responseListener);
							break;
						case 908:
							AdasApi.handleExitSpeedCalibrationResult(obj, responseListener);
							break;
						case 909:
							AdasApi.handleStartSpeedCalibrationResult(obj, responseListener);
							break;
						case 910:
							AdasApi.handleGetSpeedCalibrationStatusResult(obj, responseListener);
							break;
						case 911:
							AdasApi.handleGetCarStatusResult(obj, responseListener);
							break;
						case 912:
							AdasApi.handleGetVsdSettingResult(obj, responseListener);
							break;
						case 913:
							AdasApi.handleSetVsdSettingResult(obj, responseListener);
							break;
						case 914:
							AdasApi.handleStartAdasCalibrationResult(obj, responseListener);
							break;
						case 915:
							AdasApi.handleGetSpeedCalibrationResult(obj, responseListener);
							break;
						case 916:
							AdasApi.handleSetSpeedCalibrationResult(obj, responseListener);
							break;
						case 917:
							AdasApi.handleTurnCalibrationResult(obj, responseListener);
							break;
						case 918:
							AdasApi.handleBrakeCalibrationResult(obj, responseListener);
							break;
						case 920:
							AdasApi.handleGetBsdSettingResult(obj, responseListener);
							break;
						case 921:
							AdasApi.handleSetBsdSettingResult(obj, responseListener);
							break;
						case 922:
							AdasApi.handleGetFaceInfoResult(obj, responseListener);
							break;
						case 923:
							AdasApi.handleSetFaceInfoResult(obj, responseListener);
							break;

						case 1901:
							CapabilityApi.handleGetCapabilitiesResult(obj, responseListener);
							break;
						case 1911:
							CapabilityApi.handleGetImageCapabilitiesResult(obj, responseListener);
							break;
						case 1921:
							CapabilityApi.handleGetDeviceCapabilitiesResult(obj, responseListener);
							break;
						case 1931:
							CapabilityApi.handleGetNetworkCapabilitiesResult(obj, responseListener);
							break;
						case 1941:
							CapabilityApi.handleGetStorageCapabilitiesResult(obj, responseListener);
							break;
						case 1951:
							CapabilityApi.handleGetIntelligentCapabilitiesResult(obj, responseListener);
							break;
						case 1952:
							CapabilityApi.handleGetIntelligentPromptCapabilitiesResult(obj, responseListener);
							break;
						case 1953:
							CapabilityApi.handleGetIntelligentAlertCapabilitiesResult(obj, responseListener);
							break;
						case 1954:
							CapabilityApi.handleGetIntelligentSensorCapabilitiesResult(obj, responseListener);
							break;
						case 1955:
							CapabilityApi.handleGetIntelligentADASCapabilitiesResult(obj, responseListener);
							break;
						case 1956:
							CapabilityApi.handleGetIntelligentDBACapabilitiesResult(obj, responseListener);
							break;
						case 1957:
							CapabilityApi.handleGetIntelligentVSDCapabilitiesResult(obj, responseListener);
							break;
						case 1958:
							CapabilityApi.handleGetIntelligentBSDCapabilitiesResult(obj, responseListener);
							break;
						case 1961:
							CapabilityApi.handleGetTimeCapabilitiesResult(obj, responseListener);
							break;
						case 1971:
							CapabilityApi.handleGetPictureCapabilitiesResult(obj, responseListener);
							break;
						case 1981:
							CapabilityApi.handleGetCompressionCapabilitiesResult(obj, responseListener);
							break;
						case 1991:
							CapabilityApi.handleGetBluetoothCapabilitiesResult(obj, responseListener);
							break;

						case 2201:
							SystemApi.handleResetDefaultResult(obj, responseListener);
							break;
						case 2202:
							SystemApi.handleRebootSystemResult(obj, responseListener);
							break;
						case 2203:
							SystemApi.handleShutdownSystemResult(obj, responseListener);
							break;
						case 2204:
							SystemApi.handleUpgradeResult(obj, responseListener);
							break;
						case 2205:
							// This reply answers the heartbeat's time poll, so the miss counter is
							// reset before the normal handling.
							clearBeatTime();
							
							SystemSettingApi.handleGetSettingResult(obj, responseListener);
							break;
						case 2206:
							SystemSettingApi.handleSetSettingResult(obj, responseListener);
							break;
						case 2207:
							SystemSettingApi.handleGetUpgradePathResult(obj, responseListener);
							break;
						case 2208:
							SystemSettingApi.handleGetActiveStatusResult(obj, responseListener);
							break;
						case 2209:
							SystemSettingApi.handleGetOSDInfoResult(obj, responseListener);
							break;
						case 2210:
							SystemSettingApi.handleSetOSDInfoResult(obj, responseListener);
							break;
						case 2211:
							SystemApi.handleGetUpgradeFilePathResult(obj, responseListener);
							break;
						case 2212:
							SystemApi.handleStartupSystemResult(obj, responseListener);
							break;
						case 2213:
							SystemApi.handleUploadLogResult(obj, responseListener);
							break;

						case 2301:
							// File
							FileApi.handleGetVideoFileListResult(obj, responseListener);
							break;
						case 2302:
							FileApi.handleGetImageFileListResult(obj, responseListener);
							break;
						case 2303:
							FileApi.handleGetAudioFileListResult(obj, responseListener);
							break;
						case 2304:
							FileApi.handleDeleteFileResult(obj, responseListener);
							break;
						case 2305:
							FileApi.handleGetTotalNumResult(obj, responseListener);
							break;
						case 2306:
							FileApi.handleGetRecordStatusByMonthResult(obj, responseListener);
							break;
						case 2307:
							FileApi.handleLockFileResult(obj, responseListener);
							break;
						case 2308:
							FileApi.handleUnlockFileResult(obj, responseListener);
							break;
						case 2309:
							FileApi.handleGetTotalFileTimeResult(obj, responseListener);
							break;
						case 2310:
							FileApi.handleGetVideoFileListByTimeResult(obj, responseListener);
							break;
						case 2311:
							FileApi.handleGetRecordDaysResult(obj, responseListener);
							break;

						case 2401:
							CustomApi.handleGetCustomResult(obj, responseListener);
							break;
						case 2402:
							CustomApi.handleSetCustomResult(obj, responseListener);
							break;

						case 2501:
							// Media
							MediaApi.handleStartPreviewResult(obj, responseListener);
							break;
						case 2502:
							MediaApi.handleStopPreviewResult(obj, responseListener);
							break;
						case 2503:
							MediaApi.handleStartPlaybackResult(obj, responseListener);
							break;
						case 2504:
							MediaApi.handleStopPlaybackResult(obj, responseListener);
							break;
						case 2505:
							MediaApi.handleStartAudioResult(obj, responseListener);
							break;
						case 2506:
							MediaApi.handleStopAudioResult(obj, responseListener);
							break;
						case 2507:
							MediaApi.handleTakePhotoResult(obj, responseListener);
							break;
						case 2508:
							MediaApi.handleSetRecordLockStatusResult(obj, responseListener);
							break;
						case 2509:
							MediaApi.handleGetRtspInfoResult(obj, responseListener);
							break;

						case 5001:
							SystemApi.handleStartFactoryTestResult(obj, responseListener);
							break;

						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Either restarts the connection (isReconnect) or tears it down. The work runs off the
	 * caller's thread, and the disconnect callback is moved to the main looper.
	 */
	private class CloseThread extends Thread{
		private boolean isReconnect = false;
		private boolean isFinish = false;
		CloseThread(boolean isReconnect, boolean isFinish){
			this.isReconnect = isReconnect;
			this.isFinish = isFinish;
		}
		@Override
		public void run() {
			if(isReconnect){
				// No client is closed here, because the new InitThread closes the old client
				// itself before opening a new one.
				initThread = new InitThread();
				initThread.start();
			} else {
				// Nulling initThread makes isConnecting false at once, so connect can start again.
				initThread = null;
				rwl.writeLock().lock();
				if (client != null) {
					CalverelLog.infoLog(TAG, "close rtsp in close thread");
					client.clearQueue();
					client.closeRtsp();
					client = null;
				}
				rwl.writeLock().unlock();

				if(mDisconnectListener != null){
					final BaseModel baseModel = new BaseModel();

					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
							// The listener field is read when this runnable runs, so a later
							// disconnect call can replace it first.
							mDisconnectListener.onDisconnectSuccess(baseModel);
						}
					});
				}
			}
			if(isFinish){
				// Clearing the static instance makes the next getInstance call create a fresh
				// object.
				api = null;
			}
		}
	}

	/**
	 * Opens the socket client and waits up to MAX_TRY_COUNT one-second rounds for it to connect.
	 * It reports 999 on success and -999 on failure, and does nothing in mirror mode.
	 */
	private class InitThread extends Thread {
		private static final int MAX_TRY_COUNT = 20;
		/**
		 * Starts true so isConnecting() reports an attempt as soon as the thread exists.
		 */
		private boolean isConnecting = true;

		@Override
		public void run() {
			// 如果不是使用于 Mirror 投屏，就继续操作
			if (!CalverelConstants.isUseForMirror) {
				// Reopens the gate that disconnect closed, so replies are handled again.
				isRun = true;

				try {
					// An old client is closed under the write lock before a new one is created.
					rwl.writeLock().lock();

					if (client != null) {
						CalverelLog.debugLog(TAG, "close rtsp in init thread");
						client.closeRtsp();
						client = null;
					}
					rwl.writeLock().unlock();

					// The new client uses the address set by setServerIP and setServerPort and
					// feeds received data to mCallBack.
					client = new RTSPClient(new InetSocketAddress(CalverelConstants.mServerIP, CalverelConstants.mServerPort));
					client.setCallBackListener(mCallBack);
					client.start();

					CalverelLog.infoLog(TAG, "InitThread run");
					// Polls once a second. Trace: at initCount 10 a CloseThread starts a new
					// InitThread and this one returns. initCount is not reset, so the new thread
					// continues at 11 and fails once the count passes 20, about 20 s after the
					// first attempt.
					while (isRun && client != null && !client.isConnected()) {
						initCount++;
						if (initCount > MAX_TRY_COUNT) {
							CalverelLog.errorLog(TAG, "init count is max than MAX_TRY_COUNT");

							Message msg = Message.obtain();
							msg.what = -999;
							msg.obj = "connect failed";
							mHandler.sendMessage(msg);
							initCount = 0;
							isConnecting = false;
							return;
						} else if (initCount == MAX_TRY_COUNT / 2) {
							CalverelLog.errorLog(TAG, "init count is max than half of MAX_TRY_COUNT");
							new CloseThread(true, false).start();
							return;
						}
						sleep(1000);
					}

					// The loop also ends when disconnect has cleared isRun; in that case no status
					// message is sent.
					if (!isRun) {
						CalverelLog.infoLog(TAG, "InitThread Connected failed");
						initCount = 0;
						isConnecting = false;
						return;
					}

					CalverelLog.infoLog(TAG, "InitThread Connected success");
					initCount = 0;
					isConnecting = false;

					// 999 becomes onConnectSuccess with result 0 in handleMessage.
					Message msg = Message.obtain();
					msg.what = 999;
					mHandler.sendMessage(msg);

				} catch (InterruptedException e) {
					CalverelLog.errorLog(TAG, "InterruptedException : " + e.getMessage());
					// An interrupt during the wait is reported as a connect failure with this
					// text.
					Message msg = Message.obtain();
					msg.what = -999;
					msg.obj = "InterruptedException";
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
