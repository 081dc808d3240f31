package com.calverel.library.util;

import java.util.Stack;

/**
 * Backed by a Stack, so dequeue returns the most recently queued model first.
 */
public class DataQueue {
    private Stack<SendDataModel> queue = new Stack<SendDataModel>();
    private final Object lock = new Object();
    private static final int MAX_SIZE = 10;
    private int mTileStackSizeLimit;


    public DataQueue() {
        mTileStackSizeLimit = MAX_SIZE;
    }

    public DataQueue(int size) {
        mTileStackSizeLimit = size;
    }

    /**
     * 添加数据
     */
    public void queue(SendDataModel sendDataModel) {
        synchronized (lock) {
            if (sendDataModel == null)
                return;
            if (contains(sendDataModel)) {
                return;
            }
            // The size check runs before push, so with the default limit of 10 the stack can hold
            // 11. A limit of 0 or below means no cap. Index 0 is the bottom, the oldest request.
            if (mTileStackSizeLimit > 0 && queue.size() > mTileStackSizeLimit) {
                queue.remove(0);
            }
            queue.push(sendDataModel);
        }
    }


    /**
     * 栈顶是否为同msgId的请求
     */
    public boolean contains(SendDataModel sendDataModel) {
        // Only the top entry is compared, by msgId. An equal msgId deeper in the stack does not
        // count, and an empty stack gives false.
        synchronized (lock) {
            if (!queue.empty()) {
                SendDataModel dataTemp = queue.peek();
                if (dataTemp.getMsgId() == sendDataModel.getMsgId()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 出队列
     */
    public SendDataModel dequeue() {
        synchronized (lock) {
            // pop() throws EmptyStackException on an empty stack, so check hasRequest() first.
            return queue.pop();
        }
    }

    /**
     * 判断队列是否有新请求
     */
    public boolean hasRequest() {
        synchronized (lock) {
            // 判断是否存在item
            return queue.size() != 0;
        }
    }

    public void clear() {
        synchronized (lock) {
            queue.clear();
        }
    }

    public int size() {
        synchronized (lock) {
            return queue.size();
        }
    }


}
