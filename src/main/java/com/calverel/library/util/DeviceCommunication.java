/*
 * Manages one TCP client connection through Netty. connectDevice builds a bootstrap on a fresh
 * event-loop group and connects asynchronously, retrying once before reporting failure to the
 * ConnectListener. The inner ClientHandler stores the channel context when the connection becomes
 * active, clears it when the channel goes inactive or an exception occurs, and passes each
 * received chunk to the CallBack as a hex string. isConnected and sendData depend on that stored
 * context, so sending does nothing until channelActive has run. disconnect closes the context,
 * drops the connect future, shuts down the group and then tells its listener.
 */
package com.calverel.library.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calverel.library.listener.ConnectListener;
import com.calverel.library.listener.DisconnectListener;
import com.calverel.library.model.BaseModel;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * @func:设备连接相关
 */
public class DeviceCommunication {

    public static final String TAG = DeviceCommunication.class.getSimpleName();

    /**
     * Overwritten on every connectDevice call, including the internal retry, which passes the same
     * listener again.
     */
    private ConnectListener mConnectListener;
    private CallBack mCallBack;

    /**
     * Future of the latest connect attempt; isConnecting reports true only while it is not done.
     */
    private ChannelFuture mChannelFuture;
    private EventLoopGroup mWorkerGroup;

    /**
     * Non-null only from channelActive until disconnect, channelInactive or exceptionCaught clears
     * it. isConnected and sendData depend on it.
     */
    private ChannelHandlerContext mChannelHandlerContext;

    //连接失败后可重试一次
    private int mConnectingCount = 0;

    /**
     * 连接设备
     *
     * @param ip       地址
     * @param port     端口
     * @param listener 回调
     */
    public void connectDevice(final String ip, final int port, @Nullable final ConnectListener listener, @NonNull final CallBack callBack) {
        mConnectListener = listener;
        mCallBack = callBack;
        // A new group is created on every call, including the retry. The failed attempt's group is
        // shut down before the retry, and the latest one is kept for disconnect to shut down.
        mWorkerGroup = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            b.group(mWorkerGroup);
            b.channel(NioSocketChannel.class);
            b.option(ChannelOption.SO_KEEPALIVE, true);
            // Netty reads this value in milliseconds: a 5 s connect timeout.
            b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5 * 1000);
            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    ch.pipeline().addLast(new ClientHandler());
                }
            });
            // connect returns at once. Failure is handled by the listener below, and success is
            // reported only through ClientHandler.channelActive.
            mChannelFuture = b.connect(ip, port);
            mChannelFuture.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    CalverelLog.debugLog(TAG, "connect has finished");
                    // A successful connect does nothing here, because channelActive already fires
                    // onConnectSuccess.
                    if (!channelFuture.isSuccess()) {
                        // Worked trace: the first failure raises the count to 1, which is below 2,
                        // so the attempt is retried. A second failure raises it to 2, resets it to
                        // 0 and fires onConnectFailed. With no listener the count stays at 2, so a
                        // later call gets no retry until channelActive resets it.
                        mConnectingCount++;
                        if (mConnectingCount < 2) {
                            // parent() of the channel's event loop is the group made for this
                            // failed attempt. It must be shut down here because the retry replaces
                            // mWorkerGroup, and disconnect would never reach it.
                            channelFuture.channel().eventLoop().parent().shutdownGracefully();
                            connectDevice(ip, port, listener, callBack);
                        } else if (mConnectListener != null) {
                            mConnectingCount = 0;
                            BaseModel baseModel = new BaseModel();
                            mConnectListener.onConnectFailed(baseModel);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Setup errors are only printed; no listener callback fires for them.
            e.printStackTrace();
        }
    }


    /**
     * 断开连接并关闭socket
     */
    public void disconnect(@Nullable DisconnectListener listener) {
        try {
            // Closing the context closes the channel. Clearing the field makes isConnected return
            // false and makes sendData a no-op from here on.
            if (mChannelHandlerContext != null) {
                mChannelHandlerContext.close();
                mChannelHandlerContext = null;
            }
            if (mChannelFuture != null) {
                mChannelFuture.channel().closeFuture();
                mChannelFuture = null;
            }
            // The group is shut down last, after the channel has been closed. Nulling the fields
            // lets a repeated disconnect skip every step.
            if (mWorkerGroup != null) {
                mWorkerGroup.shutdownGracefully();
                mWorkerGroup = null;
            }
            // Success is reported even when nothing was connected, because each step above is
            // skipped when its field is null.
            if (listener != null) {
                BaseModel baseModel = new BaseModel();
                listener.onDisconnectSuccess(baseModel);
            }
        } catch (Exception e) {
            CalverelLog.debugLog(TAG, "disconnect fail reason = " + e.toString());
            if (listener != null) {
                BaseModel baseModel = new BaseModel();
                listener.onDisconnectFailed(baseModel);
            }
        }
    }

    /**
     * 设备是否连接
     */
    public boolean isConnected() {
        // True from channelActive until disconnect, channelInactive or exceptionCaught clears the
        // context.
        return mChannelHandlerContext != null;
    }

    /**
     * 设备是否正在连接
     */
    public boolean isConnecting() {
        // False before any connect, after disconnect, and once an attempt has finished, whether it
        // succeeded or failed.
        return mChannelFuture != null && !mChannelFuture.isDone();
    }


    /**
     * 异步发送数据
     *
     * @param data 发送的数据
     */
    public void sendData(byte[] data) {
        // While no connection is active the data is dropped silently, with no error or callback.
        if (mChannelHandlerContext != null) {
            // The buffer comes from the channel's allocator, sized exactly to the data; a 4-byte
            // array gets a 4-byte buffer. writeAndFlush is asynchronous, and Netty releases the
            // outbound buffer after writing it.
            ByteBuf result = mChannelHandlerContext.alloc().buffer(data.length);
            result.writeBytes(data);
            mChannelHandlerContext.writeAndFlush(result);
        }
    }

    private class ClientHandler extends ChannelInboundHandlerAdapter {

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            CalverelLog.debugLog(TAG, "connect has established");
            // Resetting the count here gives the next failed connectDevice its one retry again.
            mConnectingCount = 0;
            mChannelHandlerContext = ctx;
            if (mConnectListener != null) {
                BaseModel baseModel = new BaseModel();
                mConnectListener.onConnectSuccess(baseModel);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            // The context is cleared only when it belongs to this channel, so a late inactive
            // event from an earlier channel cannot wipe out a newer connection.
            if (mChannelHandlerContext == ctx) {
                mChannelHandlerContext = null;
            }
            super.channelInactive(ctx);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            CalverelLog.debugLog(TAG, "something arrived");
            ByteBuf buf = (ByteBuf) msg;
            // The pipeline holds only this handler, with no framing decoder. Each read delivers
            // whatever bytes arrived, so one device message can come split across reads or merged
            // with another.
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            // This handler is the end of the pipeline and consumes the message, so it releases the
            // buffer once the bytes are copied out.
            buf.release();
            if (mCallBack != null) {
                mCallBack.getMessage(ParseUtil.bytesToHexString(bytes), 0);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            CalverelLog.debugLog(TAG, "something unexpected happened = " + cause.toString());
            // The field is cleared unconditionally before closing, so isConnected becomes false
            // even if channelInactive's identity check would not match.
            mChannelHandlerContext = null;
            ctx.close();
        }

    }

}
