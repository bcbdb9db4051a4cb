package com.welsarex.miu.model;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 表示画布的一个存档记录模型类
 * 保存清屏前画布的状态信息（缩略图、全图及各类路径数量）
 */
public class ClearRecord {
    
    /** 笔触路径数量 */
    private int pathCount;
    
    /** 画笔数量 */
    private int paintCount;
    
    /** 画布全图位图 */
    private Bitmap fullBitmap;
    
    /** 激光路径数量 */
    private int laserPathCount;
    
    /** 立方体路径数量 */
    private int cubePathCount;
    
    /** 存档时间戳 */
    private long timestamp;
    
    /** 画布缩略图 */
    private Bitmap thumbnail;
    
    /** 存档名称 */
    private String viewName;
    
    /** 绘制历史记录数量 */
    private int drawHistoryCount;
    
    /** 存档索引 */
    private int index;
    
    /** 压力路径数量 */
    private int pressurePathCount;
    
    /** 视图唯一标识符 */
    private String viewId;

    
    /**
     * 创建一个新的存档记录对象
     *
     * @param viewId 视图的唯一标识符
     * @param index 存档在列表中的索引
     * @param timestamp 存档创建的时间戳（毫秒）
     * @param viewName 存档名称
     */
    public ClearRecord(String viewId, int index, long timestamp, String viewName) {
        // Only the id, index, time and name are set here. All counts stay 0 and both bitmaps stay
        // null until their setters are called.
        this.viewId = viewId;
        this.index = index;
        this.timestamp = timestamp;
        this.viewName = viewName;
    }

    
    /**
     * 格式化时间戳为用户友好的时间字符串
     * 根据时间距离当前时间的远近，选择不同的显示格式
     *
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的日期时间字符串，如"今天 14:30"、"03-15 14:30"等
     */
    private String formatDateTime(long timestamp) {
        Date date = new Date(timestamp);
        // This is elapsed milliseconds, not calendar days. A record from 23:00 viewed at 09:00 the
        // next morning is 10 hours old and shows "今天". A future timestamp gives a negative diff
        // and also lands in "今天".
        long diff = System.currentTimeMillis() - timestamp;
        
        // 1天内显示"今天 时:分"
        if (diff < 24 * 60 * 60 * 1000) {
            return "今天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        } 
        // 2天内显示"昨天 时:分"
        else if (diff < 2 * 24 * 60 * 60 * 1000) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        } 
        // 1周内显示"周几 时:分"
        else if (diff < 7 * 24 * 60 * 60 * 1000) {
            // "E" prints the short weekday name in the device's default locale, so the text
            // changes with the system language.
            return new SimpleDateFormat("E HH:mm", Locale.getDefault()).format(date);
        } 
        // 1年内显示"月-日 时:分"
        else if (diff < 365L * 24 * 60 * 60 * 1000) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        } 
        // 其他显示完整"年-月-日 时:分"
        else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
        }
    }

    
    /**
     * 获取立方体路径数量
     *
     * @return 立方体路径数量
     */
    public int getCubePathCount() {
        return this.cubePathCount;
    }

    
    /**
     * 获取详细统计信息字符串
     * 格式化包含路径、画笔、压力、历史、立方体和激光数量
     *
     * @return 格式化的详细统计信息字符串
     */
    public String getDetailedStats() {
        // Uses the default locale for the numbers. The argument order must match the label order
        // in the format string.
        return String.format("路径:%d 画笔:%d 压力:%d 历史:%d 立方体:%d 激光:%d", 
            this.pathCount, this.paintCount, this.pressurePathCount, 
            this.drawHistoryCount, this.cubePathCount, this.laserPathCount);
    }

    
    /**
     * 获取绘制历史记录数量
     *
     * @return 绘制历史记录数量
     */
    public int getDrawHistoryCount() {
        return this.drawHistoryCount;
    }

    
    /**
     * 获取格式化的时间显示字符串
     * 根据时间距离当前时间的远近，选择不同的显示格式：
     * - 小于1分钟："刚刚"
     * - 小于5分钟："x分钟前"
     * - 其他："格式化日期时间"
     *
     * @return 格式化后的时间字符串
     */
    public String getFormattedTime() {
        // If the timestamp is later than the current time, diff is negative and the result is
        // "刚刚".
        long now = System.currentTimeMillis();
        long diff = now - this.timestamp;
        
        // 小于1分钟显示"刚刚"
        if (diff < 60 * 1000) {
            return "刚刚";
        } 
        // 小于5分钟显示"x分钟前"
        else if (diff < 5 * 60 * 1000) {
            // Integer division rounds down, so the value is 1 to 4. For example, 150,000 ms gives
            // "2分钟前".
            return (diff / (60 * 1000)) + "分钟前";
        } 
        // 其他显示格式化日期时间
        else {
            // Reached only when diff is at least 5 minutes. formatDateTime reads the clock again
            // and applies its own ranges.
            return this.formatDateTime(this.timestamp);
        }
    }

    
    /**
     * 获取画布全图位图
     *
     * @return 画布全图位图
     */
    public Bitmap getFullBitmap() {
        // Returns the stored reference itself, and it is null if no bitmap was set.
        return this.fullBitmap;
    }

    
    /**
     * 获取存档在列表中的索引
     *
     * @return 存档索引
     */
    public int getIndex() {
        return this.index;
    }

    
    /**
     * 获取激光路径数量
     *
     * @return 激光路径数量
     */
    public int getLaserPathCount() {
        return this.laserPathCount;
    }

    
    /**
     * 获取画笔数量
     *
     * @return 画笔数量
     */
    public int getPaintCount() {
        return this.paintCount;
    }

    
    /**
     * 获取笔触路径数量
     *
     * @return 笔触路径数量
     */
    public int getPathCount() {
        return this.pathCount;
    }

    
    /**
     * 获取路径统计信息字符串
     * 格式化包含路径、画笔和压力数量
     *
     * @return 格式化的路径统计信息字符串
     */
    public String getPathStats() {
        // Uses the same order and locale rules as getDetailedStats, limited to the first three
        // counts.
        return String.format("路径:%d 画笔:%d 压力:%d", 
            this.pathCount, this.paintCount, this.pressurePathCount);
    }

    
    /**
     * 获取压力路径数量
     *
     * @return 压力路径数量
     */
    public int getPressurePathCount() {
        return this.pressurePathCount;
    }

    
    /**
     * 获取画布缩略图
     *
     * @return 画布缩略图
     */
    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    
    /**
     * 获取存档创建时间戳
     *
     * @return 时间戳（毫秒）
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    
    /**
     * 获取视图唯一标识符
     *
     * @return 视图唯一标识符
     */
    public String getViewId() {
        return this.viewId;
    }

    
    /**
     * 获取视图名称
     *
     * @return 视图名称
     */
    public String getViewName() {
        return this.viewName;
    }

    
    /**
     * 设置立方体路径数量
     *
     * @param count 立方体路径数量
     */
    public void setCubePathCount(int count) {
        this.cubePathCount = count;
    }

    
    /**
     * 设置绘制历史记录数量
     *
     * @param count 绘制历史记录数量
     */
    public void setDrawHistoryCount(int count) {
        this.drawHistoryCount = count;
    }

    
    /**
     * 设置画布全图位图
     *
     * @param bitmap 画布全图位图
     */
    public void setFullBitmap(Bitmap bitmap) {
        this.fullBitmap = bitmap;
    }

    
    /**
     * 设置存档在列表中的索引
     *
     * @param index 索引值
     */
    public void setIndex(int index) {
        this.index = index;
    }

    
    /**
     * 设置激光路径数量
     *
     * @param count 激光路径数量
     */
    public void setLaserPathCount(int count) {
        this.laserPathCount = count;
    }

    
    /**
     * 设置画笔数量
     *
     * @param count 画笔数量
     */
    public void setPaintCount(int count) {
        this.paintCount = count;
    }

    
    /**
     * 设置笔触路径数量
     *
     * @param count 笔触路径数量
     */
    public void setPathCount(int count) {
        this.pathCount = count;
    }

    
    /**
     * 设置压力路径数量
     *
     * @param count 压力路径数量
     */
    public void setPressurePathCount(int count) {
        this.pressurePathCount = count;
    }

    
    /**
     * 设置画布缩略图
     *
     * @param bitmap 画布缩略图
     */
    public void setThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    
    /**
     * 设置存档创建时间戳
     *
     * @param timestamp 时间戳（毫秒）
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    
    /**
     * 设置视图唯一标识符
     *
     * @param viewId 视图唯一标识符
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    
    /**
     * 设置视图名称
     *
     * @param viewName 视图名称
     */
    public void setViewName(String viewName) {
        this.viewName = viewName;
    }


    // 无参构造
    public ClearRecord() {
    }
}
