/*
 * Keeps one non-blocking TCP connection to a remote address, queues outgoing messages and hands
 * incoming bytes to a callback as hex strings. Callers queue data with addSendDataString or
 * addSendData. SendThread wakes up, copies each payload into the shared sendBuf and calls write().
 * The run loop polls the selector and dispatches connect and read events back to this object,
 * which is the key's attachment. A read-write lock guards socketChannel: the send, receive and
 * connect paths take the read lock, while closeRtsp takes the write lock to close the channel and
 * set it to null.
 */
package com.calverel.library.util;

import android.text.TextUtils;

import com.calverel.library.CalverelApi;
import com.hikvision.encryptelibrary.AESUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RTSPClient extends Thread implements IEvent {
	
	/**
	 * connect() waits for the connection on the first ten calls (count 0 to 9); the eleventh call
	 * reports -999 to the callback and resets the counter.
	 */
	private static final int MAX_TRY_COUNT = 10;

	private static final String TAG = RTSPClient.class.getSimpleName();
	
    private static final int BUFFER_SIZE = 8192;
    
    /**
     * Counts connect events; read() resets it to 0 each time a read event arrives.
     */
    private int count = 0;
    
    private SocketChannel socketChannel;
    
    /**
     * write, receive, isConnected and connect take the read lock and may run together; only
     * closeRtsp takes the write lock, so the channel cannot be closed or nulled while one of them
     * is using it.
     */
    private ReadWriteLock rwl = new ReentrantReadWriteLock();

    private SendThread sendThread;

    /**
     * Filled only by SendThread and drained by write() on that same thread.
     */
    private final ByteBuffer sendBuf;

    private final ByteBuffer receiveBuf;

    private AtomicBoolean shutdown;

    private final InetSocketAddress remoteAddress;

    /**
     * Callback method
     */
    private CallBack mCall = null;

    private Selector selector;

    private String aesKey;

    /**
     * The selector is opened before startup() because startup registers the new channel with it.
     */
    public RTSPClient(InetSocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
        sendThread = new SendThread();
        sendBuf = ByteBuffer.allocateDirect(BUFFER_SIZE);
        receiveBuf = ByteBuffer.allocateDirect(BUFFER_SIZE);
        if (this.selector == null) {
            try {
                selector = Selector.open();
            } catch (IOException e) {
            	CalverelLog.errorLog(TAG, "IOException : " + e.toString());
            }
        }
        startup();
        sendThread.start();
        shutdown = new AtomicBoolean(false);
    }


    private void startup() {
    	CalverelLog.infoLog(TAG, "startup");
        try {
            socketChannel = SocketChannel.open();
            socketChannel.socket().setSoTimeout(9000);
            // In non-blocking mode connect() returns at once, and true only if the connection
            // completed immediately; otherwise finishConnect in connect(SelectionKey) completes it
            // later.
            socketChannel.configureBlocking(false);
            socketChannel.socket().setReuseAddress(true);
            if (socketChannel.connect(remoteAddress)) {
            	CalverelLog.infoLog(TAG, "success connect to : " + remoteAddress);
            } else {
            	CalverelLog.infoLog(TAG, "try to connect : " + remoteAddress);
            }
            // This client is attached to the key, and select() casts the attachment to IEvent to
            // call connect or read; write readiness is registered but select() dispatches only
            // connect and read.
            socketChannel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_WRITE | SelectionKey.OP_READ, this);
            CalverelLog.infoLog(TAG, "socket open success");
        } catch (IOException e) {
        	CalverelLog.errorLog(TAG, "IOException : " + e.toString());
        }
    }

    public void clearQueue() {
        sendThread.clearQueue();
    }

    /**
     * Builds a 12-byte header: four fixed bytes, then msgId at bytes 4 to 7, then msgLen at bytes
     * 8 to 11, each converted by ParseUtil.intToByteArray.
     */
    private byte[] getMsgHeader(int msgId, int msgLen) {
        byte[] header = {65, 66, 66, 67};
        byte[] result = new byte[12];
        System.arraycopy(header, 0, result, 0, 4);
        byte[] hMsgId = ParseUtil.intToByteArray(msgId);
        System.arraycopy(hMsgId, 0, result, 4, 4);
        System.arraycopy(ParseUtil.intToByteArray(msgLen), 0, result, 8, 4);
        return result;
    }

    public void setAesKey(String aesKey){
        this.aesKey = aesKey;
    }

    /**
     * Id 1 is sent as plain text; any other id is encrypted with aesKey, using the GB2312 variant
     * when the API character set is 0, so setAesKey must be called before such messages. A null or
     * empty result queues nothing.
     */
    public void addSendDataString(int id, String str) {
        String aesStr = null;
        if (1 != id) {
            if (CalverelApi.getInstance().getCharacterSet() == 0) {
                aesStr = AESUtils.AESEncryptGB2312(str, aesKey);
            } else {
                aesStr = AESUtils.AESEncrypt(str, aesKey);
            }
        } else {
            aesStr = str;
        }
        if (!TextUtils.isEmpty(aesStr)) {
            // The header length and the copied payload both come from aesStr.getBytes() in the
            // default charset, so the length field matches the bytes appended after the header.
            byte[] header = getMsgHeader(id, aesStr.getBytes().length);
            String msgHeader = ParseUtil.bytesToHexString(header);
            String msgPackage = msgHeader + aesStr;
            CalverelLog.infoLog(CalverelApi.TAG, "send data is " + msgPackage);

            byte[] data = new byte[header.length + aesStr.getBytes().length];
            System.arraycopy(header, 0, data, 0, header.length);
            System.arraycopy(aesStr.getBytes(), 0, data, header.length, aesStr.getBytes().length);
            addSendData(id, data);
        }
    }

    /**
     * Rejects a null or empty array with a log; otherwise it wraps the array with its id and wakes
     * SendThread.
     */
    public void addSendData(int msgId, byte[] out) {
        if (out == null || out.length < 1) {
        	CalverelLog.errorLog(TAG, "addSendData null");
            return;
        }
        SendDataModel data = new SendDataModel();
        data.setMsgId(msgId);
        data.setData(out);
        sendThread.addData(data);
    }

    @Override
    public void write() throws IOException {
    	CalverelLog.infoLog(TAG, "write");
        int ret = 0;
        // Writes the bytes between sendBuf's position and limit, which SendThread sets, repeating
        // the non-blocking write until all are taken. ret is the total written.
        while (sendBuf.hasRemaining()) {
            rwl.readLock().lock();
            try {
                if (!this.isConnected()) {
                	CalverelLog.errorLog(TAG, "socket is null or device not connected");
                	return;
                }
                ret += socketChannel.write(sendBuf);
            } finally {
                rwl.readLock().unlock();
            }
        }
        CalverelLog.infoLog(TAG, "write ret : " + ret);
    }

    /**
     * Clears receiveBuf, then reads until read returns 0 or -1, so at most 8192 bytes per call.
     * For example, reads of 100 and 50 bytes give a 150-byte array. The method returns null when
     * disconnected, when nothing was read or on IOException.
     */
    private byte[] receive() {
    	CalverelLog.infoLog(TAG, "receive");
        int readBytes = 0;
        if (isConnected()) {
            try {
                synchronized (receiveBuf) {
                    receiveBuf.clear();
                    rwl.readLock().lock();
                    try {
                        int len;
                        while ((len = socketChannel.read(receiveBuf)) > 0) {
                            readBytes += len;
                        }
                        CalverelLog.infoLog(TAG, "read size is " + readBytes);
                    } finally {
                        rwl.readLock().unlock();
                        // The flip runs in finally so get() below starts at position 0 and stops
                        // at the number of bytes read.
                        receiveBuf.flip();
                    }
                    if (readBytes > 0) {
                        byte[] bytes = new byte[readBytes];
                        receiveBuf.get(bytes);
                        return bytes;
                    } else{
                    	CalverelLog.errorLog(TAG, "receiver buffer is empty");
                    }
                }
            } catch (IOException e) {
            	CalverelLog.errorLog(TAG, "IOException : " + e.toString());
            }
        } else {
        	CalverelLog.errorLog(TAG, "socket is null or device not connected");
        }
        return null;
    }

    /**
     * True only when the channel is non-null and both the channel and its socket report connected.
     * The read lock stops closeRtsp from nulling the channel between these checks.
     */
    public boolean isConnected() {
        rwl.readLock().lock();
        boolean connected = false;
        if (socketChannel == null) {
        	CalverelLog.errorLog(TAG, "socket channel is null");
        }
        if (socketChannel != null && !socketChannel.isConnected()) {
        	CalverelLog.errorLog(TAG, "socket is not connected!");
        }

        if (socketChannel != null && socketChannel.isConnected() && socketChannel.socket().isConnected()) {
            connected = true;
        }
        rwl.readLock().unlock();
        CalverelLog.infoLog(TAG, "isConnected return " + connected);
        return connected;
    }

    private void select() {
        int selected = 0;
        try {
        	if (this.selector == null) {
                return;
            }
        	// Waits at most 1000 ms; if select throws, selected stays 0 and nothing is dispatched.
        	selected = this.selector.select(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (selected > 0) {
            Iterator<SelectionKey> events = selector.selectedKeys().iterator();
            while (events.hasNext()) {
                SelectionKey e = events.next();
                // Each key is removed from the selected set so it is not handled again on the next
                // pass; a connectable key is handled as connect even if it is also readable.
                events.remove();
                if (e.isValid()) {
                    IEvent handler = (IEvent) e.attachment();
                    try {
                        if (e.isConnectable()) {
                            handler.connect(e);
                        } else if (e.isReadable()) {
                            handler.read(e);
                        }
                    } catch (Exception exception) {
                    	// If the exception left a read-lock hold on this thread, one hold is
                    	// released so closeRtsp can still take the write lock. The key is then
                    	// cancelled, so this channel is no longer selected.
                    	if (((ReentrantReadWriteLock) rwl).getReadHoldCount() > 0) {
                    		rwl.readLock().unlock();
                    	}
                        handler.error(exception);
                        e.cancel();
                    }
                }
            }
        }
    }

    /**
     * Holding the write lock makes this wait for any write, receive or connect step in progress.
     * It stops SendThread, ends the run loop via shutdown, closes the selector and channel, and
     * sets the channel to null so isConnected returns false afterwards.
     */
    public void closeRtsp() {
        rwl.writeLock().lock();
        CalverelLog.infoLog(TAG, "closeRtsp");
        sendThread.interrupt();
        shutdown.set(true);
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
            	CalverelLog.errorLog(TAG, "IOException : " + e.toString());
            }
        }
        if (socketChannel == null) {
        	CalverelLog.infoLog(TAG, "socketChannel is null");
        	rwl.writeLock().unlock();
            return;
        }
        try {
            socketChannel.close();
            CalverelLog.infoLog(TAG, "socket close success");
        } catch (IOException e) {
        	CalverelLog.errorLog(TAG, "IOException : " + e.toString());
        } finally {
            socketChannel = null;
            CalverelLog.infoLog(TAG, "finish close socket");
            rwl.writeLock().unlock();
        }
    }
    
    @Override
    public void run() {
        // Each pass selects for up to 1 s and then sleeps 50 ms; exceptions are logged and the
        // loop continues until shutdown is set.
        while (!shutdown.get()) {
        	try {
                select();
        		try {
					Thread.sleep(50);
				} catch (Exception e) {
					CalverelLog.errorLog(TAG, e.toString());
				}
        	} catch(Exception e){
        		e.printStackTrace();
        	}
        }
        CalverelLog.debugLog(TAG, "close rtsp in RTSPClient thread");
    }

    @Override
    public void connect(SelectionKey key) throws IOException{
    	CalverelLog.infoLog(TAG, "connect：" + count);
    	if(count++ < MAX_TRY_COUNT){
	    	// Loops until the channel is closed (null) or connected. The lock is released during
	    	// each 300 ms sleep so closeRtsp can proceed. finishConnect throws if the connection
	    	// failed, and select() then cancels the key.
	    	while (true) {
	    		rwl.readLock().lock();
	    		try {
	    			if (socketChannel == null || socketChannel.isConnected()) {
	    				break;
	    			}
	    		} finally {
	    			rwl.readLock().unlock();
	    		}
	    		try {
	    			Thread.sleep(300);
	    		} catch (InterruptedException e) {
	    			e.printStackTrace();
	    		}
	    		rwl.readLock().lock();
	    		try {
	    			if (socketChannel == null) {
	    				break;
	    			}
	    			boolean ret = socketChannel.finishConnect();
	    			CalverelLog.infoLog(TAG, "finishConnect ret : " + ret);
	    		} finally {
	    			rwl.readLock().unlock();
	    		}
	    	}
    	}else{
    		if(null != mCall){
    			mCall.getMessage(null, -999);
    		}
    		count = 0;
    	}
    }

    @Override
    public void error(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void read(SelectionKey key) throws IOException {
    	// A read event counts as progress, so the connect retry counter starts over.
    	count = 0;
        byte[] msg = this.receive();
        // Data goes to the callback as hex with code 0; a null result, including end of stream,
        // cancels the key so no more read events arrive for it.
        if(null != msg){
        	String tmp = ParseUtil.bytesToHexString(msg);
        	mCall.getMessage(tmp, 0);
        }else {
        	key.cancel();
        }
    }
    
    /**
     * Set callback method
     * @param mCall callback method
     */
    public void setCallBackListener(CallBack mCall) {
        this.mCall = mCall;
    }

    /**
     * The only consumer of dataQueue: it waits on syncObj while the queue is empty, then sends one
     * message at a time through sendBuf.
     */
    private class SendThread extends Thread {

        /**
         * A message is skipped when its id equals the previous message's id and fewer than this
         * many milliseconds have passed since that send.
         */
        private static final long MIN_SEND_MILLIONS = 0;

        private final Object syncObj = new Object();
        private DataQueue dataQueue = new DataQueue();
        private boolean isRunning = true;
        private int ambaType = -1;

        /**
         * Last send time
         */
        private long preSendTime = 0;

        public SendThread() {
        }

        public void addData(SendDataModel data) {
            dataQueue.queue(data);
            synchronized (syncObj) { 
                // Wakes the sending thread if it is waiting for data.
                syncObj.notify();
            }
        }

        public void clearQueue() {
            dataQueue.clear();
        }

        @Override
        public void run() {
            while (isRunning) {
                try {
                    synchronized (syncObj) {
                        if (dataQueue.size() == 0) {
                            // interrupt() wakes this wait with InterruptedException, which ends
                            // the loop.
                            syncObj.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                if (dataQueue.hasRequest()) {
                    SendDataModel sendDataModel = dataQueue.dequeue();
                    if(null == sendDataModel){
                        continue;
                    }
                    else if( null != sendDataModel){
                        CalverelLog.infoLog(TAG, "send msg id is " + sendDataModel.getMsgId());
                        if (ambaType == sendDataModel.getMsgId() && (System.currentTimeMillis() - preSendTime) < MIN_SEND_MILLIONS) {
                            continue;
                        }
                        ambaType = sendDataModel.getMsgId();
                        preSendTime = System.currentTimeMillis();
                        byte[] out = sendDataModel.getData();
                        // sendBuf is reused for every message, so a payload is sent in pieces of
                        // at most BUFFER_SIZE (8192) bytes.
                        try {
                            // For example, a 20000-byte payload goes out as 8192, 8192 and 3616
                            // bytes, each chunk put at position 0, flipped and written before the
                            // next one.
                            for (int off = 0; off < out.length; off += BUFFER_SIZE) {
                                sendBuf.clear();
                                sendBuf.put(out, off, Math.min(BUFFER_SIZE, out.length - off));
                                sendBuf.flip();
                                write();
                            }
                            // Pauses 100 ms after each message before the next is taken from the
                            // queue.
                            sleep(100);
                        } catch (IOException e) {
                        	CalverelLog.errorLog(TAG, "write data failed");
                            e.printStackTrace();
                            // The failure is reported to the callback together with the message
                            // id.
                            mCall.getMessage("amba_send_failed", ambaType);
                        } catch (InterruptedException e){
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void interrupt() {
            // isRunning is cleared as well as the interrupt flag, so the loop stops even when the
            // interrupt arrives outside a wait or sleep.
            isRunning = false;
            super.interrupt();
        }
    }
}
