/*
 * Opens a TCP connection to a fixed host on a port chosen by channel, sends a fixed request, and
 * reads the reply stream on this thread. Each result goes to an ISocketDataListener through
 * Runnables posted to the main looper. The first 40 bytes go to onDataStarted. The rest is cut
 * into 1404-byte frames, where each frame starts with a 4-byte length and each payload goes to
 * onDataReceived. A partial frame left at the end of a read is kept and put in front of the next
 * read. The stream ends with one onDataFinished or one onDataFailed(code), and close() from
 * another thread stops the loop early.
 */
package com.hikvision.playerlibrary;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * 私有协议预览线程
 *
 */
public class PrivateProtocolPreviewThread extends Thread {

    public static final String TAG = PrivateProtocolPreviewThread.class.getSimpleName();

    /**
     * This is called only inside Runnables on mainHandler, so every callback runs on the main
     * thread. It must be non-null.
     */
    private ISocketDataListener mListener;  //SOCKET接收监听接口
    private final static String serverIp = "192.168.42.1";  //IP
    private int socketPort = 9801;   //端口号
    /**
     * socket and socketPort belong to this instance, so each instance uses its own connection and
     * the port set by its own constructor.
     */
    private volatile Socket socket = null;  //SOCKET
    private DataInputStream dis; //输入流
    private OutputStream out;
    private InputStream in;

    /**
     * Every return value of read is added here, including -1. So the total is exactly -1 only when
     * the first read after a request hits end of stream (0 + -1). writeRequestData resets it to 0.
     */
    private int mReceivedDataSize = 0;  //接收的总数据大小
    private int mReceivedFileSize = 0;
    /**
     * Counts the bytes not yet consumed in the working array, which is the carried remainder plus
     * the latest read.
     */
    private int mCurrentDataSize = 0;   //当前处理的总数据大小
    /**
     * The 40-byte header is split off once per instance. writeRequestData does not reset this
     * flag.
     */
    private boolean isFirstData = true; //是否首次收到数据
    private int mSplitHeadSize = 0;
    private int mPacketSize = 0;
    private int mFileSize = 0;
    private byte[] mHeadData;   //头数据
    /**
     * The tail shorter than one 1404-byte frame, or null when the last read ended on a frame
     * boundary.
     */
    private byte[] mRestData;

    private boolean isRetry = false;
    /**
     * Set once the end-of-stream branch has reported, so the check after the loop does not report
     * a second time.
     */
    private boolean isCallback = false;
    private String mFileName;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Marked volatile so that clearing it in close() on another thread is seen by the read loop.
     */
    private volatile boolean runFlg = true;

    private int mSeekType = 0;
    private int mSeekValue = 0;
    private int mResolution;

    /**
     * The port is 9800 plus the channel, for example channel 1 gives 9801. Each instance keeps its
     * own port.
     */
    public PrivateProtocolPreviewThread(ISocketDataListener listener, int channel) {
        runFlg = true;
        mListener = listener;
        socketPort = 9800 + channel;
        HikPlayerLog.infoLog(TAG, "socketPort = " + socketPort);
    }

    @Override
    public void run() {
        try {
            // If the connect fails, it throws UnknownHostException or IOException, which leads to
            // failure code 102 or 101 below.
            if (socket == null) {
                HikPlayerLog.infoLog(TAG, "new Socket");
                socket = new Socket(serverIp, socketPort);  //开启Socket连接
            } else {
                HikPlayerLog.infoLog(TAG, "not new Socket");
            }

            // A failed first request gets exactly one reconnect. If the second attempt also
            // throws, the IOException reaches the outer catch and reports 101.
            try {
                HikPlayerLog.infoLog(TAG, "writeRequestData first");
                writeRequestData();
            } catch (IOException e) {
                HikPlayerLog.infoLog(TAG, "writeRequestData second");
                HikPlayerLog.infoLog(TAG, "new Socket");
                closeQuietly(socket);
                socket = new Socket(serverIp, socketPort);
                writeRequestData();

            }

            //开启输入流接收数据
            dis = new DataInputStream(in);
            // The in field is set by writeRequestData, so the stream wrapped just above reads from
            // the socket of the latest request.
            int read;
            // One 64 KiB buffer is reused for every read, so its bytes are copied out before they
            // are parsed or posted.
            byte[] buf = new byte[65536];
            while (runFlg) {
                read = dis.read(buf);

                HikPlayerLog.infoLog(TAG, "read = " + read);
                mReceivedDataSize += read;  //累计接收的总数据大小
                HikPlayerLog.infoLog(TAG, "mReceivedDataSize = " + mReceivedDataSize);

                // Example: the peer closes before sending anything, so read gives -1 and the total
                // is 0 + -1 = -1. The first time this happens, the thread reconnects, re-requests
                // (which resets the total), rewraps the stream, waits 500 ms and reads again. The
                // second time it breaks out of the loop, and the check after the loop reports the
                // result.
                if (read == -1 && mReceivedDataSize == -1) {
                    //read is -1 mean peer close the socket, 如果没有收到任何数据，重新打开
                    if (!isRetry) {
                        isRetry = true;
                        HikPlayerLog.infoLog(TAG, "writeRequestData third");

                        HikPlayerLog.infoLog(TAG, "new Socket");
                        closeQuietly(socket);
                        socket = new Socket(serverIp, socketPort);
                        writeRequestData();
                        dis = new DataInputStream(in);
                        sleep(500);
                        continue;
                    } else {
                        HikPlayerLog.infoLog(TAG, "writeRequestData third break");
                        break;
                    }
                } else {
                    if (read != -1) {
                        final byte[] b = Arrays.copyOfRange(buf, 0, read);
                        HikPlayerLog.infoLog("b1", HikPlayerUtil.bytesToHex(b));
                        mCurrentDataSize += read;
                        HikPlayerLog.infoLog(TAG, "mCurrentDataSize before = " + mCurrentDataSize);

                        byte[] tempArray = b;
                        byte[] tempArray2;

                        // Example: a carried remainder of 296 bytes and a new read of 1200 bytes
                        // give a 1496-byte working array, and mCurrentDataSize is also 1496.
                        if (mRestData != null) {
                            tempArray2 = new byte[mRestData.length + b.length];
                            System.arraycopy(mRestData, 0, tempArray2, 0, mRestData.length);
                            System.arraycopy(b, 0, tempArray2, mRestData.length, b.length);
                        } else {
                            tempArray2 = tempArray;
                        }

                        //首次接收数据，读取头数据
                        if (isFirstData && mCurrentDataSize >= 40) {
                            // If fewer than 40 bytes have arrived so far, the frame loop is
                            // skipped as well, because it needs 1404 bytes. Everything is then
                            // carried in mRestData until the header is complete.
                            isFirstData = false;
                            final byte[] head = Arrays.copyOfRange(tempArray2, 0, 40);
                            HikPlayerLog.infoLog(TAG, "onDataStarted");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onDataStarted(head);
                                }
                            });

                            // The header is removed from both the count and the array, so the
                            // first frame starts at offset 0.
                            mCurrentDataSize -= 40;
                            tempArray2 = Arrays.copyOfRange(tempArray2, 40, tempArray2.length);
                        }

                        //不断读取中间数据
                        int i = 0;
                        // Each frame takes a fixed 1404 bytes whatever its length field says.
                        // Example: 3000 bytes give frames at offsets 0 and 1404, and 192 bytes are
                        // carried over.
                        while (mCurrentDataSize >= 1404) {
                            // The first 4 bytes of the frame at offset i hold the payload length.
                            // They are converted by HikPlayerUtil.byteArrayToInt.
                            int len = HikPlayerUtil.byteArrayToInt(Arrays.copyOfRange(tempArray2, i, i + 4), 0);
                            HikPlayerLog.infoLog(TAG, "index = " + i);
                            HikPlayerLog.infoLog(TAG, "length = " + len);
                            // A negative length, or one that runs past the array, throws here. The
                            // generic catch then reports 100. A length shorter than the frame
                            // skips the unused bytes of that frame.
                            if (len < 0 || i + 4 > tempArray2.length || len > tempArray2.length - i - 4) {
                                throw new IllegalArgumentException("invalid packet length " + len);
                            }
                            // Copied out so that each posted Runnable owns its payload even after
                            // later reads.
                            final byte[] data = Arrays.copyOfRange(tempArray2, i + 4, i + 4 + len);

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onDataReceived(data);
                                }
                            });

                            mCurrentDataSize -= 1404;
                            i += 1404;
                        }

                        // Any bytes left after the last whole frame are kept for the next read.
                        if (mCurrentDataSize > 0) {
                            mRestData = Arrays.copyOfRange(tempArray2, i, tempArray2.length);
                            HikPlayerLog.infoLog(TAG, "mRestData = " + mRestData.length);

                        } else {
                            mRestData = null;
                            HikPlayerLog.infoLog(TAG, "mRestData = null");
                        }

                        HikPlayerLog.infoLog(TAG, "mCurrentDataSize after = " + mCurrentDataSize);

                    } else {
                        // End of stream after data has arrived. The result is reported here, and
                        // the loop then stops.
                        isCallback = true;

                        // Reports finished when the received size matches the file size, counted
                        // with or without the 40-byte header. Otherwise it reports failure code
                        // 99.
                        if ((mReceivedFileSize - 40 == mFileSize) || (mReceivedFileSize == mFileSize)) {
                            HikPlayerLog.infoLog(TAG, "read == -1 file total size equal");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onDataFinished();
                                }
                            });

                        } else {
                            HikPlayerLog.infoLog(TAG, "read == -1 file total size not equal");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onDataFailed(99);
                                }
                            });
                        }

                        break;
                    }
                }
            }
            HikPlayerLog.infoLog(TAG, "file download finish");

            // Reached when the loop ended by a close() between reads or by the second failed
            // reconnect, without reporting a result yet. A close() during a blocked read ends in
            // the IOException path (101) instead.
            if (!isCallback) {
                if ((mReceivedFileSize - 40 == mFileSize) || (mReceivedFileSize == mFileSize)) {
                    HikPlayerLog.infoLog(TAG, "file total size equal");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDataFinished();
                        }
                    });

                } else {
                    HikPlayerLog.infoLog(TAG, "file total size not equal");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDataFailed(103);
                        }
                    });

                }
            }

            // The output stream is closed and the socket dropped when the loop was stopped by
            // close(), when no file name is set, or when the name ends with ".mp4" or "video".
            if (!runFlg || mFileName == null || mFileName.endsWith(".mp4") || mFileName.endsWith("video")) {
                out.close();
                HikPlayerLog.infoLog(TAG, "mp4 socket = null");
                // Clearing the socket makes the next run open a fresh connection instead of
                // reusing this one.
                socket = null;
            }

            // Counters are cleared so that a later request starts from zero.
            mReceivedDataSize = 0;
            mReceivedFileSize = 0;
            mCurrentDataSize = 0;

        } catch (UnknownHostException e) {
            HikPlayerLog.infoLog(TAG, "UnknownHostException " + e.getMessage());
            HikPlayerLog.infoLog(TAG, "1 socket = null");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onDataFailed(102);
                }
            });
            // Every failure path closes and drops the socket, so the next run reconnects. The codes
            // are 102 for an unknown host, 101 for IO, and 100 for anything else.
            closeQuietly(socket);
            socket = null;

        } catch (IOException e) {
            HikPlayerLog.infoLog(TAG, "IOException " + e.getMessage());
            HikPlayerLog.infoLog(TAG, "2 socket = null");

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onDataFailed(101);
                }
            });
            closeQuietly(socket);
            socket = null;

        } catch (Exception ex) {
            HikPlayerLog.infoLog(TAG, "Exception " + ex.getMessage());
            HikPlayerLog.infoLog(TAG, "3 socket = null");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onDataFailed(100);
                }
            });
            closeQuietly(socket);
            socket = null;

        } finally {
            HikPlayerLog.infoLog(TAG, "interrupt");
            // This runs on every exit path and only sets this thread's own interrupt flag.
            interrupt();
        }
    }


    /**
     * Needs socket to be assigned already. It resets the counters and replaces in and out, so the
     * caller must wrap in again before reading.
     */
    private void writeRequestData() throws IOException {
        HikPlayerLog.infoLog(TAG, "init size");

        mReceivedDataSize = 0;
        mReceivedFileSize = 0;
        mCurrentDataSize = 0;

        HikPlayerLog.infoLog(TAG, "prepare write to server");


        in = socket.getInputStream();
        out = socket.getOutputStream();
        HikPlayerLog.infoLog(TAG, "begin write to server");

        // Each of the two markers is skipped if HikPlayerUtil.hexStrToBytes returns null, and only
        // an error log records it.
        String start = "AABB";
        byte[] startByte = HikPlayerUtil.hexStrToBytes(start);
        if (startByte != null) {
            out.write(startByte);
            HikPlayerLog.infoLog(TAG, "write 1 AABB");
        } else {
            HikPlayerLog.errorLog(TAG, "write 1 null");
        }


        String start1 = "BA0B";

        byte[] start1Byte = HikPlayerUtil.hexStrToBytes(start1);
        if (start1Byte != null) {
            out.write(start1Byte);
            HikPlayerLog.infoLog(TAG, "write 2 BA0B");
        } else {
            HikPlayerLog.errorLog(TAG, "write 2 null");
        }

        // After the markers come three ints, 0, 1 and 0, each converted by
        // HikPlayerUtil.intToByteArray.
        byte[] seekTypeByte = HikPlayerUtil.intToByteArray(0);
        out.write(seekTypeByte);
        HikPlayerLog.infoLog(TAG, "write 3 0");

        byte[] channelByte = HikPlayerUtil.intToByteArray(1);
        out.write(channelByte);
        HikPlayerLog.infoLog(TAG, "write 4 1");

        byte[] seekValueByte = HikPlayerUtil.intToByteArray(0);
        out.write(seekValueByte);
        HikPlayerLog.infoLog(TAG, "write 5 0");

        // Flushed so the whole request is sent before run() blocks on the first read.
        out.flush();
        HikPlayerLog.infoLog(TAG, "after write to server");
    }

    /**
     * A null socket is ignored. Errors from close are only logged, so cleanup never throws.
     */
    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                HikPlayerLog.infoLog(TAG, "close socket " + e.getMessage());
            }
        }
    }

    /**
     * 关闭所有
     */
    public void close() {
        // This clears the flag, which the loop checks before each read, and closes the socket so
        // a read that is already blocked ends.
        runFlg = false;
        closeQuietly(socket);
    }

    /**
     * 数据监听接口
     */
    public interface ISocketDataListener {
        /**
         * onDataStarted
         *
         * @param data data
         */
        void onDataStarted(byte[] data);

        /**
         * onDataReceived
         *
         * @param data data
         */
        void onDataReceived(byte[] data);

        /**
         * onDataFinished
         */
        void onDataFinished();

        /**
         * onDataFailed
         */
        void onDataFailed(int code);

    }

}
