/*
 * Holds one non-blocking TCP connection from a fixed local address to a remote address, queues
 * outgoing messages and hands incoming text to a CallBack. The constructor opens the selector and
 * channel and starts an inner sending thread. The client is itself a thread: its run() loop polls
 * the selector and dispatches connect and read readiness back to this object, which is the key's
 * attachment. Outgoing bytes go through addSendData into the sender's queue, then into sendBuf,
 * and out via write(). A read-write lock guards the channel: users take the read lock, and
 * closeRtsp takes the write lock before closing and nulling it.
 */
package com.hikvision.automobile.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.util.CallBack;
import com.calverel.library.util.DataQueue;
import com.calverel.library.util.IEvent;
import com.calverel.library.util.SendDataModel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * rtsp socket client
 */
public class RTSPClient extends Thread implements IEvent {
    private static final String TAG = RTSPClient.class.getSimpleName();
    /**
     * Direct buffer filled only by SendThread and drained by write(). Its capacity caps a single
     * message at BUFFER_SIZE bytes.
     */
    private final ByteBuffer sendBuf;
    private final InetSocketAddress remoteAddress;
    private final InetSocketAddress localAddress;
    private SocketChannel socketChannel;
    private Selector selector;
    private static final int MAX_TRY_COUNT = 10;

    /**
     * Cleared and refilled on every receive(), so one read event returns at most BUFFER_SIZE
     * bytes.
     */
    private final ByteBuffer receiveBuf;
    private static final int BUFFER_SIZE = 8192;
    private SendThread sendThread;

    /**
     * Counts connect() calls that found the channel already connected; connect() resets it after
     * the tenth.
     */
    private int count = 0;

    // 读写锁，用来保护停止和初始化/socket状态
    private ReadWriteLock rwl = new ReentrantReadWriteLock();
    // 关闭的标志,程序为退出状态的标志
    private AtomicBoolean shutdown;

    /**
     * Must be set through setCallBackListener before any data arrives or a send fails, since
     * read() and SendThread call it without a null check.
     */
    private CallBack mCall = null;


    public RTSPClient(InetSocketAddress remoteAddress,InetSocketAddress localAddress) {
        this.remoteAddress = remoteAddress;
        this.localAddress = localAddress;
        sendThread = new SendThread();
        sendBuf = ByteBuffer.allocateDirect(BUFFER_SIZE);

        receiveBuf = ByteBuffer.allocateDirect(BUFFER_SIZE);
        // A failed open leaves selector null, and select() then returns at once on every pass.
        if (selector == null) {
            try {
                selector = Selector.open();
            } catch (IOException e) {
                HikLog.errorLog(TAG,"IOException : " + e.toString());
            }
        }
        // The constructor only starts the sender. The caller must call start() on this object
        // before any connect or read event is handled.
        startup();
        sendThread.start();
        shutdown = new AtomicBoolean(false);
    }

    private void startup() {
        HikLog.infoLog(TAG, "startup");
        try {
            socketChannel = SocketChannel.open();
            socketChannel.socket().setSoTimeout(9 * 1000);
            // Non-blocking mode makes connect() return at once. The selector later reports
            // OP_CONNECT and connect(SelectionKey) finishes the handshake.
            socketChannel.configureBlocking(false);
            socketChannel.socket().setReuseAddress(true);
            // SO_REUSEADDR is set before binding so the fixed local address can be bound again
            // soon after a close.
            socketChannel.socket().bind(this.localAddress);
            if (socketChannel.connect(remoteAddress)) {
                HikLog.infoLog(TAG, "success connect to : " + remoteAddress);
            } else {
                HikLog.infoLog(TAG, "try to connect : " + remoteAddress);
            }
            // Attaching this object is what lets select() route events back to connect() and
            // read(). Any IOException in this block is only logged, and isConnected() then reports
            // false.
            socketChannel.register(selector, SelectionKey.OP_CONNECT
                    | SelectionKey.OP_READ | SelectionKey.OP_WRITE, this);
            HikLog.infoLog(TAG, "socket open success");
        } catch (IOException e) {
            HikLog.errorLog(TAG, "IOException : " + e.toString());
        }
    }

    public void clearQueue() {
        sendThread.clearQueue();
    }

    public void addSendData(byte[] out) {
        // Null or empty payloads are dropped with a log entry.
        if (out == null || out.length < 1) {
            HikLog.errorLog(TAG, "addSendData null");
        } else {
            SendDataModel data = new SendDataModel();
            data.setData(out);
            // msg_id tags the message for SendThread's repeat check and failure callbacks. A
            // payload that is not JSON is still queued, just without an id taken from its content.
            try {
                String jsonStr = new String(out, Charset.forName("UTF-8"));
                final JSONObject jsonObject = JSON.parseObject(jsonStr);
                if (jsonObject != null && jsonObject.containsKey("msg_id")) {
                    data.setMsgId(jsonObject.getIntValue("msg_id"));
                }
            } catch (JSONException e) {
                HikLog.errorLog(TAG,"JSONException : " + e.toString());
            }
            sendThread.addData(data);
        }
    }

    /**
     * @throws IOException write通道
     */
    @Override
    public void write() throws IOException {
        HikLog.infoLog(TAG, "write");
        // A single write on a non-blocking channel may transfer fewer bytes than remain in
        // sendBuf, so writing repeats until sendBuf is drained. The read lock is taken per pass,
        // so closeRtsp() can still close the channel while a stalled peer keeps the loop going.
        int ret = 0;
        while (sendBuf.hasRemaining()) {
            rwl.readLock().lock();
            try {
                // Checked on each pass, so a close during a long write ends the loop with an
                // IOException that SendThread reports as amba_send_failed.
                if (!isConnected()) {
                    HikLog.errorLog(TAG, "socket is null or device not connected");
                    throw new IOException("socket is null or device not connected");
                }
                ret += socketChannel.write(sendBuf);
            } finally {
                rwl.readLock().unlock();
            }
        }
        HikLog.infoLog(TAG, "write ret : " + ret);
    }


    /**
     * @return 接收数据
     */
    public byte[] receive() {
        HikLog.infoLog(TAG, "receive");
        if (isConnected()) {
            int readBytes = 0;
            try {
                // Synchronizing on receiveBuf keeps two callers from interleaving clear, read and
                // get on the shared buffer.
                synchronized (receiveBuf) {
                    receiveBuf.clear();
                    int ret;
                    HikLog.infoLog(TAG, "receive() rwl.readLock().lock()");
                    rwl.readLock().lock();
                    try {
                        // Reads until the channel has nothing more (0), reaches end of stream
                        // (-1), or the buffer is full, where read also returns 0. For example,
                        // 10000 pending bytes yield 8192 now and the rest on a later read event.
                        while (isConnected() && (ret = socketChannel.read(receiveBuf)) > 0) {
                            readBytes += ret;
                        }
                        HikLog.infoLog(TAG, "read size is " + readBytes);
                    } finally {
                        HikLog.infoLog(TAG, "receive() rwl.readLock().unlock()");
                        rwl.readLock().unlock();
                        // Flipping in finally readies the buffer for get even when read threw.
                        receiveBuf.flip();
                    }
                    if (readBytes > 0) {
                        byte[] bs = new byte[readBytes];
                        receiveBuf.get(bs);
                        return bs;
                    } else {
                        HikLog.errorLog(TAG, "receiver buffer is empty");
                    }
                    // null covers no data, end of stream and a failed read alike, and read()
                    // cancels the key on null.
                    return null;
                }
            } catch (IOException e) {
                HikLog.errorLog(TAG,"IOException : " + e.toString());

            }
        } else {
            HikLog.errorLog(TAG, "socket is null or device not connected");
        }
        return null;
    }

    /**
     * @return 是否连接成功
     */
    public boolean isConnected() {
        HikLog.infoLog(TAG, "isConnected() rwl.readLock().lock()");
        // The read lock makes this check wait while closeRtsp holds the write lock. It is
        // reentrant, so callers already holding the read lock can call it.
        rwl.readLock().lock();
        boolean connected;
        if (socketChannel == null) {
            HikLog.errorLog(TAG, "socket channel is null");
        }
        if (socketChannel != null && !socketChannel.isConnected()) {
            HikLog.errorLog(TAG, "socket is not connected!");
        }
        connected = socketChannel != null && socketChannel.isConnected();
        HikLog.infoLog(TAG, "isConnected() rwl.readLock().unlock()");
        rwl.readLock().unlock();
        HikLog.infoLog(TAG, "isConnected return " + connected);
        return connected;
    }

    /**
     * 轮询选择器，分发连接和读取事件
     */
    private void select() {
        int readyCount = 0;
        try {
            if (selector == null) {
                return;
            }
            // Waits up to one second. A failure or zero ready keys ends this pass, and run() tries
            // again after its 50 ms sleep.
            readyCount = selector.select(1000);
        } catch (Exception e) {
            HikLog.errorLog(TAG,  "Exception : " + e.toString());
        }
        if (readyCount <= 0) {
            return;
        }
        Iterator<SelectionKey> keyIterator = selector.selectedKeys().iterator();

        while (keyIterator.hasNext()) {
            SelectionKey sk = keyIterator.next();
            // The selector does not clear its selected set itself, so without this removal the
            // same key would be handled again on the next pass.
            keyIterator.remove();
            if (sk.isValid()) {
                IEvent handler = (IEvent) (sk.attachment());
                try {
                    // Connect readiness wins over read. A key that is only writable is removed
                    // without action, since sending is done by SendThread.
                    if (sk.isConnectable()) {
                        handler.connect(sk);
                    } else if (sk.isReadable()) {
                        handler.read(sk);
                    }
                } catch (Exception e) {
                    // connect() can throw from finishConnect while holding the read lock outside a
                    // try/finally. Releasing that hold here keeps closeRtsp's write lock from
                    // waiting forever.
                    if (((ReentrantReadWriteLock) rwl).getReadHoldCount() > 0) {
                        HikLog.infoLog(TAG, "select() rwl.readLock().unlock()");
                        rwl.readLock().unlock();
                    }
                    handler.error(e);
                    sk.cancel();
                }
            }
        }
    }

    /*
    * 关闭rtsp链接，并且把socketChannel设置为null
    * */
    public void closeRtsp() {
        HikLog.infoLog(TAG, "closeRtsp() rwl.readLock().lock()");
        // The write lock waits for every read-lock holder (a write pass, receive, connect) to
        // finish, so the channel is not closed under them.
        rwl.writeLock().lock();
        HikLog.infoLog(TAG, "closeRtsp");
        // Interrupting the sender and setting shutdown stop both threads. run() then calls
        // closeRtsp again, which closes the already closed selector (no effect) and returns on the
        // null channel.
        sendThread.interrupt();
        shutdown.set(true);
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                HikLog.errorLog(TAG,"IOException : " + e.toString());
            }
        }
        if (socketChannel == null) {
            HikLog.infoLog(TAG, "socketChannel is null");
            HikLog.infoLog(TAG, "closeRtsp() rwl.readLock().unlock()");
            rwl.writeLock().unlock();
            return;
        }
        try {
            socketChannel.close();
            HikLog.infoLog(TAG, "socket close success");
        } catch (IOException e) {
            HikLog.errorLog(TAG,"IOException : " + e.toString());
        } finally {
            // Nulling in finally makes isConnected false and lets connect() return, even when
            // close failed.
            socketChannel = null;
            HikLog.infoLog(TAG,"finish close socket");
            HikLog.infoLog(TAG, "closeRtsp() rwl.readLock().unlock()");
            rwl.writeLock().unlock();
        }
    }

    @Override
    public void run() {
        // Each pass selects and then sleeps 50 ms. shutdown is noticed only between passes, after
        // which the channel is closed on this thread.
        while (!shutdown.get()) {
            try {
                select();
                try {
                    sleep(50);
                } catch (Exception e) {
                    HikLog.errorLog(TAG, "run() " + e.toString());
                }
            } catch (Exception e) {
                HikLog.errorLog(TAG, "run() " + e.toString());
            }
        }
        HikLog.infoLog(TAG, "close rtsp in RTSPClient thread");
        closeRtsp();
    }


    @Override
    public void connect(SelectionKey key) throws IOException {
        HikLog.infoLog(TAG, "connect");
        // While connected, calls with count 0 through 9 return at once and bump it. The eleventh
        // sees 10, falls through, resets count to 0 and calls finishConnect again.
        if (isConnected() && (count++ < MAX_TRY_COUNT)) {
            return;
        }
        count = 0;
        HikLog.infoLog(TAG, "connect() rwl.readLock().lock()");
        rwl.readLock().lock();
        if (socketChannel != null) {
            socketChannel.finishConnect();
        }
        HikLog.infoLog(TAG, "connect() rwl.readLock().unlock()");
        rwl.readLock().unlock();
        // Polls every 300 ms until the handshake completes. This runs on the selector thread, so
        // no read is handled meanwhile. It ends early if closeRtsp has nulled the channel, or by
        // an exception from finishConnect.
        while (!isConnected()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                HikLog.errorLog(TAG, "connect() InterruptedException : " + e.toString());
            }
            rwl.readLock().lock();
            try {
                if (socketChannel == null) {
                    return;
                }
                socketChannel.finishConnect();
            } finally {
                rwl.readLock().unlock();
            }
        }
    }

    @Override
    public void error(Exception e) {
        HikLog.errorLog(TAG, "error() " + e.toString());
    }

    @Override
    public void read(SelectionKey key) throws IOException {
        byte[] msg = receive();
        if (msg == null) {
            // Cancelling stops the selector from reporting this channel again, so after end of
            // stream or a failed read no more messages arrive through it.
            key.cancel();
        } else {
            String tmp = new String(msg, Charset.forName("UTF-8"));
            // Incoming text is passed with code 0, while send failures pass the failed message's
            // id.
            mCall.getMessage(tmp,0);
        }
    }

    /**
     * Drains the queue one message at a time, copying each into sendBuf and writing it, with a 100
     * ms pause after every successful write.
     */
    private class SendThread extends Thread {

        /**
         * A message repeating the last sent msg id within this many milliseconds of the previous
         * send is skipped.
         */
        private static final long MIN_SEND_MILLIONS = 0L;
        private final Object syncObj = new Object();
        private DataQueue dataQueue;
        private boolean isRunning = true;
        /**
         * Id and time of the last message sent, used by the repeat check and in failure callbacks.
         */
        private int ambaType = -1;
        private long preSendTime = 0L;

        public SendThread() {
            dataQueue = new DataQueue();
        }

        public void addData(SendDataModel data) {
            dataQueue.queue(data);
            // run() tests the size and waits while holding this same lock, and the data is queued
            // before notifying. So a notify cannot fall between that test and the wait.
            synchronized (syncObj) {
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
                        // A single if, not a loop. After waking, the thread re-checks hasRequest,
                        // and a null dequeue just starts the next pass.
                        if (dataQueue.size() == 0) {
                            syncObj.wait();
                        }
                    }
                    if (dataQueue.hasRequest()) {
                        final SendDataModel sendDataModel = dataQueue.dequeue();
                        if (sendDataModel == null) {
                            continue;
                        }
                        HikLog.infoLog(TAG, "send msg id is " + sendDataModel.getMsgId());
                        if (ambaType == sendDataModel.getMsgId() && System.currentTimeMillis() - preSendTime < MIN_SEND_MILLIONS) {
                            continue;
                        }
                        ambaType = sendDataModel.getMsgId();
                        preSendTime = System.currentTimeMillis();
                        byte[] out = sendDataModel.getData();

                        // clear, put and flip leave position 0 and limit at the payload length,
                        // which write() then drains.
                        sendBuf.clear();
                        // The payload must fit in BUFFER_SIZE (8192) bytes. Otherwise put throws
                        // BufferOverflowException and the message is reported as failed.
                        try {
                            sendBuf.put(out);
                        } catch (BufferOverflowException e) {
                            HikLog.errorLog(TAG, "write data failed BufferOverflowException " + e.toString());
                            mCall.getMessage("amba_send_failed",ambaType);
                            continue;
                        }
                        sendBuf.flip();
                        try {
                            write();
                            // 防止一起发送太多指令
                            sleep(100);
                        } catch (IOException e) {
                            HikLog.errorLog(TAG, "write data failed IOException " + e.toString());
                            mCall.getMessage("amba_send_failed",ambaType);
                        } catch (InterruptedException e) {
                            HikLog.errorLog(TAG, "write data failed InterruptedException " + e.toString());
                            // An interrupt from closeRtsp, through interrupt(), ends the thread
                            // during the pause or the wait.
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    HikLog.errorLog(TAG, "run() " + e.toString());
                    break;
                }
            }
        }

        @Override
        public void interrupt() {
            // isRunning is cleared before interrupting so the loop also exits when the interrupt
            // lands while the thread is neither waiting nor sleeping.
            isRunning = false;
            super.interrupt();
        }
    }

    public void setCallBackListener(CallBack listener) {
        // Replaces the listener used by read() and by SendThread's failure reports.
        this.mCall = listener;
    }

}
