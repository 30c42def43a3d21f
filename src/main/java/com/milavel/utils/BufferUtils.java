/*
 * A growable byte buffer that collects print data through append, plus static helpers that cut a
 * byte array at a run of zeros or keep its first five bytes. Before each write, append compares
 * the current capacity with the limit from BTPrinterManager's print configuration, empties the
 * buffer when it is exceeded, then grows storage as needed.
 */
package com.milavel.utils;

import com.milavel.BTPrinterManager;

import java.util.Arrays;

public class BufferUtils {

    private static final int DEFAULT_CAPACITY = 1024; // 默认缓冲区大小1024个字节，空间不足时自动扩容
    private byte[] storage; // 缓冲区存储空间
    private int position; // 缓冲区写入指针

    /**
     * 无参构造方法
     * 开辟默认1024个字节大小的存储空间;
     */
    public BufferUtils() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * 有参构造方法
     * 开辟指定字节大小的存储空间;
     * @param capacity 初始容量
     */
    public BufferUtils(int capacity) {
        storage = new byte[capacity];
        position = 0;
    }

    /**
     * 往存储空间中添加数据;
     * 当前存储空间超过配置的最大长度时先清空
     * @param data 要添加的数据
     * @return 函数返回总缓存长度
     */
    public int append(byte[] data) {
        if ((data == null) || (data.length == 0))
            return position;


        // The check uses capacity before this write, so one large append can push storage past the
        // limit; the reset, which drops all buffered bytes, then happens on the next append.
        if((storage != null) && (storage.length > BTPrinterManager.getInstance().getPrintConfig().getMaxStoreLengthForPrintData())) {
            clear();
        }

        ensureCapacity(data.length);

        System.arraycopy(data, 0, storage, position, data.length); //从data数组的第0个位置，拷贝data.length个字节到storage数组的positon的位置，
        position += data.length;

        return position;
    }

    /**
     * 扩容方法
     * 若后续有更多数据需要添加到存储空间的话，则自动扩容;
     * @param capacity 需要追加的字节数
     */
    private void ensureCapacity(int capacity) {
        if (position + capacity > storage.length) {
            // At 1024 bytes with 1000 used, appending 100 needs 1100 and allocates max(1536, 1100)
            // = 1536.
            byte[] n = new byte[Math.max((int)(storage.length * 1.5), position + capacity)]; // 至少增加50%的容量
            System.arraycopy(storage, 0, n, 0, position);
            storage = n;
        }
    }

    /**
     * 获取存储空间里已写入的数据
     * @return byte[] 数据数组
     */
    public byte[] getStorage() {
        // Returns a copy cut to the written length, so later appends do not change it.
        byte[] result = new byte[position];
        System.arraycopy(storage, 0, result, 0, position);
        return result;
    }

    /**
     * get指针的方法
     * @return position
     */
    public int getPosition() {
        return position;
    }

    /**
     * 内存清理
     * 重置position
     * 重置缓存数据 new byte[DEFAULT_CAPACITY]
     */
    public void clear() {
        position = 0;
        // Capacity returns to the default even if the buffer was built larger.
        storage = new byte[DEFAULT_CAPACITY];
    }

    /**
     *
     * 获取当前缓存空间的大小
     */
    public long getStorageSize(){
        if(storage == null){
            return 0;
        }
        // This is allocated capacity; getPosition gives the bytes written.
        return storage.length;
    }

    public static byte[] trimConsecutiveZeros(byte[] array, int consecutiveZerosCount) {
        // Cuts at the first run of consecutiveZerosCount zeros: {1,2,0,0,3} with 2 gives {1,2}, a
        // run at index 0 gives an empty array, and no run returns the same array.
        if (array == null || consecutiveZerosCount <= 0 || array.length < consecutiveZerosCount) {
            return array; // 参数不合法，返回原数组
        }

        // 查找第一个满足条件的子序列的起始位置
        for (int i = 0; i <= array.length - consecutiveZerosCount; i++) {
            if (isConsecutiveZeros(array, i, consecutiveZerosCount)) {
                // 如果找到满足条件的子序列，截取保留原始数组的前面部分
                return Arrays.copyOfRange(array, 0, i);
            }
        }

        // 如果未找到满足条件的子序列，返回原数组
        return array;
    }

    private static boolean isConsecutiveZeros(byte[] array, int start, int count) {
        for (int j = start; j < start + count; j++) {
            if (array[j] != 0) {
                return false;
            }
        }
        return true;
    }

    public static byte[] getFirstFiveBytes(byte[] array) {
        // 检查数组是否为空以及长度是否足够
        if (array == null || array.length <= 5) {
            // Null or arrays of five or fewer bytes come back as the same object, not a copy.
            return array;
        }

        // 复制前五个字节
        return Arrays.copyOf(array, 5);
    }


}
