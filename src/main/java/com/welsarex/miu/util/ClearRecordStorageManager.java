package com.welsarex.miu.util;

import android.util.Log;

import com.welsarex.miu.model.ClearRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds at most MAX_RECORDS clear records in memory, newest first, and owns their full bitmaps:
 * eviction and clearAll recycle them.
 */
public class ClearRecordStorageManager {
    private static final String TAG = "ClearRecordStorage";

    // 内存存储，保存最多10条最新的清除记录
    public ArrayList<ClearRecord> clearRecords = new ArrayList<>();
    private static final int MAX_RECORDS = 10; // 保存最多10条记录

    /**
     * 保存清除记录到内存
     * @param record 清除记录
     * @return 是否保存成功
     */
    public final boolean saveRecord(ClearRecord record) {
        try {
            // 添加新记录到内存
            this.clearRecords.add(record);

            // 按时间戳倒序排序(最新的在前)
            Collections.sort(this.clearRecords, new Comparator<ClearRecord>() {
                @Override
                public int compare(ClearRecord r1, ClearRecord r2) {
                    // 按时间戳倒序排序(最新的在前)
                    return Long.compare(r2.getTimestamp(), r1.getTimestamp());
                }
            });

            // 清理旧记录，保持最新的MAX_RECORDS条记录
            while (this.clearRecords.size() > MAX_RECORDS) {
                ClearRecord oldestRecord = this.clearRecords.remove(this.clearRecords.size() - 1);
                if (oldestRecord.getFullBitmap() != null && !oldestRecord.getFullBitmap().isRecycled()) {
                    oldestRecord.getFullBitmap().recycle();
                }
            }

            Log.d(TAG, "清除记录保存到内存成功: " + record.getViewId()); // Save clear record to memory success
            return true;

        } catch (Exception e) {
            Log.e(TAG, "保存清除记录到内存失败", e); // Failed to save clear record to memory
            return false;
        }
    }

    /**
     * 由画布各列表生成一条清除记录并保存；返回它在内存列表中的位置，失败为 -1
     */
    public final int saveRecord(String viewId, java.util.List paths, java.util.List paints, java.util.List pressurePaths,
                                java.util.List drawHistory, java.util.Map cubePaths, java.util.List laserPaths, android.graphics.Bitmap bitmap) {
        ClearRecord record = new ClearRecord(viewId, clearRecords.size(), System.currentTimeMillis(), "画布视图 " + viewId);
        record.setFullBitmap(bitmap);
        record.setPathCount(paths.size());
        record.setPaintCount(paints.size());
        record.setPressurePathCount(pressurePaths.size());
        record.setDrawHistoryCount(drawHistory.size());
        record.setCubePathCount(cubePaths.size());
        record.setLaserPathCount(laserPaths.size());
        return saveRecord(record) ? clearRecords.indexOf(record) : -1;
    }

    /**
     * 从内存加载所有清除记录
     * @return 清除记录列表(按时间戳倒序排列)
     */
    public final ArrayList<ClearRecord> loadRecords() {
        try {
            // 返回内存中的记录副本，按时间戳倒序
            ArrayList<ClearRecord> records = new ArrayList<>(clearRecords);
            Log.d(TAG, "从内存加载清除记录完成，共加载 " + records.size() + " 条记录"); // Load clear records from memory completed, loaded records
            return records;
        } catch (Exception e) {
            Log.e(TAG, "从内存加载清除记录失败", e); // Failed to load clear records from memory
            return new ArrayList<>();
        }
    }

    /**
     * 批量保存清除记录到内存
     * @param records 清除记录列表
     */
    public final void saveRecords(ArrayList<ClearRecord> records) {
        try {
            // 清空现有内存记录
            clearAll();

            // 批量添加新记录
            for (ClearRecord record : records) {
                try {
                    if (!saveRecord(record)) {
                        Log.w(TAG, "保存记录到内存失败: " + record.getViewId()); // Failed to save record to memory
                    }
                } catch (Exception e) {
                    Log.w(TAG, "保存记录到内存失败: " + record.getViewId(), e); // Failed to save record to memory
                }
            }

            // The count logged is the input size; at most MAX_RECORDS remain.
            Log.d(TAG, "批量保存清除记录到内存完成，共保存 " + records.size() + " 条记录"); // Batch save clear records to memory completed, saved records
        } catch (Exception e) {
            Log.e(TAG, "批量保存清除记录到内存失败", e); // Failed to batch save clear records to memory
        }
    }

    /**
     * 清空所有内存清除记录
     */
    public final void clearAll() {
        // 回收所有位图内存
        try {
            for (ClearRecord record : clearRecords) {
                if (record.getFullBitmap() != null && !record.getFullBitmap().isRecycled()) {
                    record.getFullBitmap().recycle();
                }
            }
            clearRecords.clear();

            Log.d(TAG, "清空所有内存清除记录成功"); // Clear all memory clear records success
        } catch (Exception e) {
            Log.e(TAG, "清空所有内存清除记录失败", e); // Failed to clear all memory clear records
        }
    }

    /**
     * 获取内存使用情况(字节)
     */
    public final long getMemoryUsage() {
        long memoryUsage = 0;
        try {
            for (ClearRecord record : clearRecords) {
                if (record.getFullBitmap() != null && !record.getFullBitmap().isRecycled()) {
                    // 计算位图大小: 宽度 * 高度 * 4字节(ARGB_8888)
                    memoryUsage += (long) (record.getFullBitmap().getWidth() *
                                   record.getFullBitmap().getHeight() * 4);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "计算内存使用情况失败", e); // Failed to calculate memory usage
        }
        return memoryUsage;
    }
}
