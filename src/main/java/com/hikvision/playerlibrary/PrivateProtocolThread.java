/*
 * Streams a named file from a device over one TCP socket held in a static field, on its own
 * thread, and hands the payload to a listener on the main thread. run() opens or reuses the socket
 * and sends a request through writeRequestData. It then reads chunks and removes the 16-byte
 * header in front of each packet, keeping any header that is split across reads in mHeadData and
 * mSplitHeadSize. Payload slices are posted through onDataReceived, and the end is signalled by
 * onDataFinished or by onDataFailed with a numeric code. readDataAfterSeek must be called before
 * start() for its values to go into the request; close() stops the loop from another thread.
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

public class PrivateProtocolThread extends Thread {
	public static final String TAG = PrivateProtocolThread.class
			.getSimpleName();
	// The system property camera.host, when set, replaces the device's address.
	private final static String serverIp = System.getProperty("camera.host", "192.168.42.1");
	private final static int socketPort = 7881;
	private OutputStream out;
	/**
	 * Static, so one connection is shared by every instance and reused across runs; it is set to
	 * null after errors, after close(), or after transfers of names ending in .mp4 or "video", so
	 * the next run opens a new one.
	 */
	private static Socket socket;
	private InputStream in;
	private DataInputStream dis;
	/**
	 * Running sum of read() results since the last request; because it starts at 0, it equals -1
	 * only when the first read after a request returns end of stream.
	 */
	private int mReceivedDataSize = 0;
	/**
	 * Payload bytes handed to the listener, with packet headers excluded; compared with mFileSize
	 * to detect completion.
	 */
	private int mReceivedFileSize = 0;
	/**
	 * Bytes counted from the start of the current packet's 16-byte header; used to find where the
	 * next header sits inside the read buffer.
	 */
	private int mCurrentDataSize = 0;
	private boolean isFirstData = true;
	private boolean isHikHeaderGotten = false;
	/**
	 * Number of bytes of a 16-byte header still missing when the previous read ended; mHeadData
	 * holds the bytes already seen until the next read completes it.
	 */
	private int mSplitHeadSize = 0;
	private byte[] mHeadData;
	private ISocketDataListener mListener;
	private ISocketDataHeaderListener mHeaderListener;
	private String mFileName;
	private int mResolution;
	/**
	 * Payload length of the current packet, taken from bytes 8 to 12 of its header.
	 */
	private int mPacketSize = 0;
	/**
	 * Total size from a packet header; -1 means unknown, and the value is then taken from a later
	 * header.
	 */
	private int mFileSize = 0;
	private boolean isRetry = false;
	/**
	 * Set once a finish or failure callback has been posted, so the check after the loop does not
	 * post a second one.
	 */
	private boolean isCallback = false;
	/**
	 * Listener callbacks are posted to the main looper and run there in the order posted; each
	 * payload is a fresh copy, so the reused read buffer can be overwritten meanwhile.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile so that close() on another thread is seen by the loop, which checks it before each
	 * read.
	 */
	private volatile boolean runFlg = true;

	private int mSeekType = 0;
	private int mSeekValue = 0;

	/**
	 * Only this constructor sets the header listener; with the others it stays null and
	 * analyzeHikHeaderData skips that callback.
	 */
	public PrivateProtocolThread(ISocketDataListener listener,
			ISocketDataHeaderListener headerListener, String filename,
			int resolution) {
		runFlg = true;
		mListener = listener;
		mHeaderListener = headerListener;
		mFileName = filename;
		mResolution = resolution;
		HikPlayerLog.infoLog(TAG, "init 3 file name = " + filename);
	}

	public PrivateProtocolThread(ISocketDataListener listener, String filename) {
		runFlg = true;
		mListener = listener;
		mFileName = filename;
		HikPlayerLog.infoLog(TAG, "init 1 file name = " + filename);
	}

	public PrivateProtocolThread(ISocketDataListener listener,
			String filename, int resolution) {
		runFlg = true;
		mListener = listener;
		mFileName = filename;
		mResolution = resolution;
		HikPlayerLog.infoLog(TAG, "init 2 file name = " + filename);
	}

	@Override
	public void run() {
		try {
			if (socket == null) {
				HikPlayerLog.infoLog(TAG, "new Socket");
				socket = new Socket(serverIp, socketPort);
			} else {
				HikPlayerLog.infoLog(TAG, "not new Socket");
			}

			// If the first write fails, the socket is closed and replaced and the request is sent
			// once more; a second failure goes to the IOException handler, which posts 101.
			try {
				HikPlayerLog.infoLog(TAG, "writeRequestData first");
				writeRequestData();
			} catch (IOException e) {
				HikPlayerLog.infoLog(TAG, "writeRequestData second");
				HikPlayerLog.infoLog(TAG, "new Socket");
				closeSocket(socket);
				socket = new Socket(serverIp, socketPort);
				writeRequestData();
			}

			dis = new DataInputStream(in);
			// A single read may hold several packets, part of one, or a header cut in two.
			byte[] buffer = new byte[65536];
			int read;
			while (runFlg) {
				read = dis.read(buffer);
				HikPlayerLog.infoLog(TAG, "read = " + read);
				mReceivedDataSize += read;
				HikPlayerLog.infoLog(TAG, "mReceivedDataSize = "
						+ mReceivedDataSize);
				// End of stream on the first read after a request: reconnect and resend once, then
				// give up on the second time.
				if (read == -1 && mReceivedDataSize == -1) {
					if (isRetry) {
						HikPlayerLog.infoLog(TAG,
								"writeRequestData third break");
						break;
					}
					isRetry = true;
					HikPlayerLog.infoLog(TAG, "writeRequestData third");

					HikPlayerLog.infoLog(TAG, "new Socket");
					closeSocket(socket);
					socket = new Socket(serverIp, socketPort);

					writeRequestData();
					dis = new DataInputStream(in);
					sleep(500);
					continue;
				}
				// End of stream after data: finished if the delivered size matches mFileSize,
				// otherwise onDataFailed(99).
				if (read == -1) {
					isCallback = true;
					if (mReceivedFileSize - 40 == mFileSize
							|| mReceivedFileSize == mFileSize) {
						HikPlayerLog
								.infoLog(TAG, "read == -1 file total size equal");
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								mListener.onDataFinished();
							}
						});
					} else {
						HikPlayerLog
								.infoLog(TAG,
										"read == -1 file total size not equal");
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								mListener.onDataFailed(99);
							}
						});
					}
					break;
				}
				byte[] tempData = Arrays.copyOfRange(buffer, 0, read);
				mCurrentDataSize += read;
				HikPlayerLog.infoLog(TAG, "mCurrentDataSize = "
						+ mCurrentDataSize);
				// 16-byte packet header: retVal at 4, packet size at 8, file size at 12
				if (isFirstData) {
					final byte[] headData = Arrays.copyOfRange(tempData, 0, 16);
					final int retVal = HikPlayerUtil.byteArrayToInt(
							Arrays.copyOfRange(headData, 4, 8), 0);
					HikPlayerLog.infoLog(TAG, "first package retVal == "
							+ retVal);
					if (retVal == 0 || retVal == 1) {
						mPacketSize = checkPacketSize(HikPlayerUtil.byteArrayToInt(
								Arrays.copyOfRange(headData, 8, 12), 0));
						HikPlayerLog.infoLog(TAG,
								"first package mPacketSize = " + mPacketSize);
						mFileSize = HikPlayerUtil.byteArrayToInt(
								Arrays.copyOfRange(headData, 12, 16), 0);
						HikPlayerLog
								.infoLog(TAG, "first package mFileSize = "
										+ mFileSize);
						if (mFileSize != -1) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									mListener.onDataStarted(mFileSize);
								}
							});
						}
					} else {
						isCallback = true;
						HikPlayerLog.infoLog(TAG,
								"first package retVal error");
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								mListener.onDataFailed(retVal);
							}
						});
						break;
					}
				}
				// Completes the split header with the first mSplitHeadSize bytes of this read; the
				// payload that follows starts at offset mSplitHeadSize.
				if (mHeadData != null) {
					System.arraycopy(tempData, 0, mHeadData, 16 - mSplitHeadSize, mSplitHeadSize);
					final int retVal1 = HikPlayerUtil.byteArrayToInt(
							Arrays.copyOfRange(mHeadData, 4, 8), 0);
					HikPlayerLog.infoLog(TAG,
							"split mHeadData package retVal == " + retVal1);
					if (retVal1 <= 1) {
						mPacketSize = checkPacketSize(HikPlayerUtil.byteArrayToInt(
								Arrays.copyOfRange(mHeadData, 8, 12), 0));
						HikPlayerLog.infoLog(TAG,
								"split mHeadData package mPacketSize = " + mPacketSize);
						mHeadData = null;
					} else {
						isCallback = true;
						HikPlayerLog.infoLog(TAG,
								"split mHeadData package retVal error");
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								mListener.onDataFailed(retVal1);
							}
						});
						break;
					}
				}
				// Packet boundary inside this read. Example: mPacketSize 1000, first read 1500
				// bytes; mCurrentDataSize becomes 484, the next header is at 1016, bytes 16..1016
				// go out as content1, and for a next packet of 2000 bytes content2 is 1032..1500;
				// the next read of 500 raises the count to 984, below 2016, so it is all payload.
				if (mCurrentDataSize > mPacketSize + 16) {// total >
															// packet+header
					boolean isFailed = false;
					int sliceStart = mSplitHeadSize;
					while (mCurrentDataSize > mPacketSize + 16) {// total >
																	// packet+header
						mCurrentDataSize = mCurrentDataSize - mPacketSize - 16;
						HikPlayerLog.infoLog(TAG,
										"total greater than packet mCurrentDataSize = "
												+ mCurrentDataSize);
						// Fewer than 16 bytes left means the next header is cut; its first part is
						// kept in mHeadData, with 16 - mCurrentDataSize bytes still to come.
						if (mCurrentDataSize < 16) {
							mSplitHeadSize = 16 - mCurrentDataSize;
							mHeadData = new byte[16];
							System.arraycopy(tempData, read - mCurrentDataSize, mHeadData, 0, mCurrentDataSize);
							HikPlayerLog
							.infoLog(TAG,
									"total less than 16 mCurrentDataSize = "
											+ mCurrentDataSize);
							// Payload of the current packet up to the cut header.
							final byte[] content1 = Arrays.copyOfRange(tempData,
									sliceStart, read - mCurrentDataSize);
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									mListener.onDataReceived(content1);
								}
							});
							mReceivedFileSize += content1.length;
							HikPlayerLog
									.infoLog(TAG,
											"total less than 16 content = "
													+ content1.length);
							break;
						}
						mSplitHeadSize = 0;
						mHeadData = null;
						final byte[] headData1 = Arrays
								.copyOfRange(
										tempData,
										read - mCurrentDataSize,
										read - mCurrentDataSize
												+ 16);
						final int retVal1 = HikPlayerUtil.byteArrayToInt(
								Arrays.copyOfRange(headData1, 4, 8), 0);
						HikPlayerLog.infoLog(TAG,
								"total greater than packet retVal == "
										+ retVal1);
						if (retVal1 <= 1) {
							mPacketSize = checkPacketSize(HikPlayerUtil.byteArrayToInt(
									Arrays.copyOfRange(headData1, 8, 12), 0));
							HikPlayerLog.infoLog(TAG,
									"total greater than packet mPacketSize = "
											+ mPacketSize);
							// Total size still unknown, so try this header's size field.
							if (mFileSize == -1) {
								mFileSize = HikPlayerUtil.byteArrayToInt(
										Arrays.copyOfRange(headData1, 12, 16),
										0);
								HikPlayerLog
										.infoLog(TAG,
												"total greater than packet mFileSize = "
														+ mFileSize);
								if (mFileSize != -1) {
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											mListener.onDataStarted(mFileSize);
										}
									});
								}
							}
							// On the first read the payload starts after the leading header; later
							// it starts where the previous slice stopped, so content1 may be
							// empty.
							int start = sliceStart;
							if (isFirstData) {
								start = 16;
								isFirstData = false;
							}
							final byte[] content1 = Arrays.copyOfRange(
									tempData,
									start,
									read - mCurrentDataSize);
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									mListener.onDataReceived(content1);
								}
							});
							mReceivedFileSize += content1.length;
							HikPlayerLog
									.infoLog(TAG,
											"total greater than packet content = "
													+ content1.length);
							analyzeHikHeaderData(content1);
							// Payload of the new packet, capped at the end of this read.
							final byte[] content2 = Arrays
									.copyOfRange(
											tempData,
											read
													- mCurrentDataSize
													+ 16,
											Math.min(
													read,
													read
															- mCurrentDataSize
															+ 16 + mPacketSize));
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									mListener.onDataReceived(content2);
								}
							});
							mReceivedFileSize += content2.length;
							// Start of the next slice: the end of content2 and, when the whole
							// packet fits in this read, the next header.
							sliceStart = read - mCurrentDataSize + 16 + content2.length;
							HikPlayerLog
									.infoLog(TAG,
											"total greater than packet content2 = "
													+ content2.length);
						} else {
							isCallback = true;
							HikPlayerLog.infoLog(TAG,
									"total greater than packet retVal error");
							isFailed = true;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									mListener.onDataFailed(retVal1);
								}
							});
							break;
						}
					}
					if (isFailed) {
						break;
					}
				} else {
					// No packet boundary in this read: the first read skips its 16-byte header,
					// and later reads skip only the bytes that completed a split header.
					if (isFirstData) {
						final byte[] content = Arrays.copyOfRange(tempData,
								16, read);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								mListener.onDataReceived(content);
							}
						});
						mReceivedFileSize += content.length;
						HikPlayerLog.infoLog(TAG,
								"first package total less than packet content = "
										+ content.length);
						HikPlayerLog.infoLog(TAG,
								"first package total less than packet mReceivedFileSize = "
										+ mReceivedFileSize);
						isFirstData = false;
					} else {
						final byte[] content = Arrays.copyOfRange(tempData, mSplitHeadSize, read);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								mListener.onDataReceived(content);
							}
						});
						mReceivedFileSize += content.length;
						HikPlayerLog
								.infoLog(TAG,
										"not first package total less than packet content = "
												+ content.length);
						HikPlayerLog
								.infoLog(TAG,
										"not first package total less than packet mReceivedFileSize = "
												+ mReceivedFileSize);
						mSplitHeadSize = 0;
						analyzeHikHeaderData(content);
					}
					isFirstData = false;
				}
				HikPlayerLog.infoLog(TAG, "mReceivedFileSize = "
						+ mReceivedFileSize + " mFileSize = " + mFileSize);
				// Done when the delivered size equals mFileSize or exceeds it by exactly 40.
				if (mReceivedFileSize - 40 == mFileSize
						|| mReceivedFileSize == mFileSize) {
					isCallback = true;
					HikPlayerLog.infoLog(TAG,
							"file total size equal mReceivedFileSize = "
									+ mReceivedFileSize + " mFileSize = "
									+ mFileSize);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onDataFinished();
						}
					});
					break;
				}
			}
			HikPlayerLog.infoLog(TAG, "file download finish");
			// Loop ended without a callback (close() or the second empty reconnect): decide by
			// size, using 103 as the failure code.
			if (!isCallback) {
				if (mReceivedFileSize - 40 == mFileSize
						|| mReceivedFileSize == mFileSize) {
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
			// Closing the output stream closes the socket; for other file names the socket is kept
			// for the next instance to reuse.
			if (!runFlg || mFileName.endsWith(".mp4")
					|| mFileName.endsWith("video")) {
				out.close();
				HikPlayerLog.infoLog(TAG, "mp4 socket = null");
				socket = null;
			}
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
			closeSocket(socket);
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
			closeSocket(socket);
			socket = null;
		} catch (Exception e) {
			HikPlayerLog.infoLog(TAG, "Exception " + e.getMessage());
			HikPlayerLog.infoLog(TAG, "3 socket = null");
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onDataFailed(100);
				}
			});
			closeSocket(socket);
			socket = null;
		} finally {
			HikPlayerLog.infoLog(TAG, "interrupt");
			interrupt();
		}
	}

	/**
	 * Resets the counters kept for each request and rebinds in and out to the current socket, so
	 * run() must wrap in again after each call. The request is two fixed 2-byte values, then seek
	 * type, seek value and resolution as ints, then the UTF-8 file name zero-padded to 128 bytes.
	 * A name longer than 128 bytes makes arraycopy throw, which run() reports as 100.
	 */
	private void writeRequestData() throws IOException {
		HikPlayerLog.infoLog(TAG, "init size");
		mReceivedDataSize = 0;
		mReceivedFileSize = 0;
		mCurrentDataSize = 0;
		isHikHeaderGotten = false;
		HikPlayerLog.infoLog(TAG, "prepare write to server");
		in = socket.getInputStream();
		out = socket.getOutputStream();
		HikPlayerLog.infoLog(TAG, "begin write to server");
		byte[] data = HikPlayerUtil.hexStrToBytes("AABB");
		if (null != data) {
			out.write(data);
			HikPlayerLog.infoLog(TAG, "write 1 AABB");
		} else {
			HikPlayerLog.errorLog(TAG, "write 1 null");
		}
		byte[] data1 = HikPlayerUtil.hexStrToBytes("B90B");
		if (null != data1) {
			out.write(data1);
			HikPlayerLog.infoLog(TAG, "write 2 B90B");
		} else {
			HikPlayerLog.errorLog(TAG, "write 2 null");
		}
		byte[] data2 = HikPlayerUtil.intToByteArray(mSeekType);
		out.write(data2);
		HikPlayerLog.infoLog(TAG, "write 3 " + mSeekType);
		byte[] data3 = HikPlayerUtil.intToByteArray(mSeekValue);
		out.write(data3);
		HikPlayerLog.infoLog(TAG, "write 4 " + mSeekValue);
		byte[] data4 = HikPlayerUtil.intToByteArray(mResolution);
		out.write(data4);
		HikPlayerLog.infoLog(TAG, "write 5 " + mResolution);
		byte[] data5 = new byte[128];
		byte[] filenameByte = mFileName.getBytes("UTF-8");
		System.arraycopy(filenameByte, 0, data5, 0, filenameByte.length);
		out.write(data5);
		HikPlayerLog.infoLog(TAG, "write 6 " + mFileName);
		out.flush();
		HikPlayerLog.infoLog(TAG, "after write to server");
	}

	/**
	 * Rejects negative sizes and sizes for which size + 16 would overflow an int, since run()
	 * compares mCurrentDataSize with mPacketSize + 16; Integer.MAX_VALUE - 15 throws.
	 */
	private static int checkPacketSize(int size) throws IOException {
		if (size < 0 || size > Integer.MAX_VALUE - 16) {
			throw new IOException("invalid packet size " + size);
		}
		return size;
	}

	/**
	 * Closing the shared socket ends a blocked read with a SocketException, which run() reports as
	 * 101.
	 */
	public void close() {
		runFlg = false;
		closeSocket(socket);
	}

	private static void closeSocket(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Only stores the values; they are sent the next time writeRequestData runs.
	 */
	public void readDataAfterSeek(int seekType, int seekValue) {
		HikPlayerLog.infoLog(TAG, "seekType = " + seekType + " seekValue = "
				+ seekValue);
		mSeekType = seekType;
		mSeekValue = seekValue;
	}

	public interface ISocketDataListener {
		/**
		 * sizeTotal is mFileSize, posted only when it is not -1.
		 */
		void onDataStarted(int sizeTotal);

		void onDataReceived(byte[] data);

		void onDataFinished();

		void onDataFailed(int errorCode);
	}

	public interface ISocketDataHeaderListener {
		/**
		 * Called on the reader thread, not posted; duration is endTime - startTime from the
		 * 40-byte header.
		 */
		void onVideoHeaderGotten(int duration, int sizeTotal);
	}

	/**
	 * Parses the first 40 bytes of a payload slice, at most once per request and only for names
	 * ending in .mp4 or "video", reading little-endian ints at offsets 24, 28 and 32; slices
	 * shorter than 40 bytes are skipped, so a later slice may be parsed instead.
	 */
	private void analyzeHikHeaderData(byte[] data) {
		if (!isHikHeaderGotten
				&& (mFileName.endsWith(".mp4") || mFileName.endsWith("video"))
				&& (data.length >= 40)) {
			byte[] mHeader = Arrays.copyOfRange(data, 0, 40);
			HikPlayerLog
					.infoLog(
							"b1",
							HikPlayerUtil
									.bytesToHex(mHeader));
			int startTime = HikPlayerUtil.bytesToIntLittle(
					Arrays.copyOfRange(mHeader, 24, 28), 0);
			int endTime = HikPlayerUtil.bytesToIntLittle(
					Arrays.copyOfRange(mHeader, 28, 32), 0);
			int fileSize = HikPlayerUtil.bytesToIntLittle(
					Arrays.copyOfRange(mHeader, 32, 36), 0);
			HikPlayerLog.infoLog("b1", startTime + " " + endTime + " "
					+ fileSize);
			isHikHeaderGotten = true;
			if (mHeaderListener != null) {
				mHeaderListener.onVideoHeaderGotten(endTime - startTime,
						fileSize);
			}
		}

	}
}
