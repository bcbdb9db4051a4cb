/*
 * Recognises a hand-drawn stroke as a shape and returns a path to draw in its place. `detect` does
 * nothing unless `enabled` is true and the stroke has at least 5 points. When an engine is set,
 * `detect` first asks MiuiOneStroke for a path and returns it if it is non-empty. Otherwise it
 * simplifies the points with RDP, scores them as a line and as a rectangle, and keeps a candidate
 * only if it is confident and clearly ahead of the runner-up. Only LINE and RECTANGLE results can
 * come out of `detect`.
 */
package com.welsarex.miu.util;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.miui.penengine.onestroke.MiuiOneStroke;
import com.welsarex.miu.pen.XiaomiStylusEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CommonUtils;

public class ShapeDetect {
    private static final String TAG = "ShapeDetect";
    /**
     * While false, `detect` returns null at once, before any engine call or fallback work.
     */
    public boolean enabled; // 控制功能开关
    /**
     * When non-null, `detect` tries the one-stroke path first and reads `appContext` from it for
     * the feature check; when null, only the built-in scoring runs.
     */
    public XiaomiStylusEngine engine;

    /**
     * 设置小米一笔成型引擎实例（用于增强识别）
     */
    public final void setEngine(XiaomiStylusEngine xiaomiStylusEngine) {
        // Passing null clears the engine, so later `detect` calls go straight to the built-in
        // algorithm.
        this.engine = xiaomiStylusEngine;
        Log.d(TAG, "设置小米一笔成型引擎: " + (xiaomiStylusEngine != null ? "已设置" : "已清除"));
    }
    // 形状类型定义
    public enum ShapeType {
        /**
         * `detect` produces only LINE and RECTANGLE; `shapeName` still maps every constant.
         */
        LINE, CIRCLE, RECTANGLE, TRIANGLE, WAVE
    }

    // 形状候选者
    public static class ShapeCandidate {
        /**
         * Built per shape inside `detect`: `startPoint` and `endPoint` are filled only for lines,
         * `rectParams` only for rectangles; `score` drives the final ranking.
         */
        public ShapeType type;
        public float score; // 相似度分数
        public Path path; // 生成的路径
        public PointF startPoint; // 起点（直线用）
        public PointF endPoint; // 终点（直线用）
        public float[] rectParams; // 矩形参数 [left, top, right, bottom]
    }

    /**
     * 计算形状相似度并返回最可能的形状
     * @param points 笔画点集合
     * @return 最可能的形状识别结果，无匹配时返回null
     */
    public final ShapeDetectionResult detect(ArrayList<PointF> points) {
        // Fewer than 5 raw points means a tap or tiny flick, so both the engine and the fallback
        // are skipped and the result is null.
        if (!enabled || points == null || points.size() < 5) {
            Log.d(TAG, "跳过：功能未启用或点数太少");
            return null;
        }

        // `elapsed` is measured from here, so the logged time for a fallback result includes the
        // failed engine attempt.
        long startTime = System.currentTimeMillis();

        // 【优先】尝试使用小米一笔成型引擎
        if (engine != null) {
            // Any Throwable from the engine branch is caught below and falls through to the
            // built-in algorithm, so engine errors never reach the caller.
            try {
                Log.i(TAG, "========== 开始使用小米一笔成型检测 ==========");
                Log.i(TAG, "输入点数: " + points.size());

                // 检查功能是否可用
                boolean featureAvailable;
                try {
                    // The result is only logged; detection continues to `getPath` whether this is
                    // true, false or threw.
                    featureAvailable = MiuiOneStroke.isFeatureEnable(engine.appContext);
                } catch (Throwable t) {
                    Log.w("XiaomiStylusEngine", "isOneStrokeFeatureEnable check failed", t);
                    featureAvailable = false;
                }
                Log.i(TAG, "小米一笔成型功能可用性检查: " + featureAvailable);
                Log.i(TAG, "注意：即使isFeatureEnable返回false，也会尝试获取识别结果（暂时忽略检查）");

                // 尝试获取路径（不管isFeatureEnable的结果如何）
                Log.i(TAG, "开始调用 getOneStrokePath() 获取识别结果...");
                Path oneStrokePath;
                try {
                    // No stroke points are passed here, so whatever the engine returns does not
                    // depend on the `points` argument within this method.
                    oneStrokePath = MiuiOneStroke.getPath();
                } catch (Throwable t) {
                    Log.w("XiaomiStylusEngine", "getOneStrokePath failed", t);
                    oneStrokePath = null;
                }
                Log.i(TAG, "getOneStrokePath() 返回结果: " + (oneStrokePath == null ? "null" : "非null"));

                // 打印路径接口返回的数据
                if (oneStrokePath != null) {
                    Log.i(TAG, "========== 小米识别返回的Path数据 ==========");
                    Log.i(TAG, "Path是否为null: " + (oneStrokePath == null));
                    Log.i(TAG, "Path.isEmpty(): " + oneStrokePath.isEmpty());
                    Log.i(TAG, "Path.isConvex(): " + oneStrokePath.isConvex());

                    // 获取Path的边界框
                    RectF bounds = new RectF();
                    // With `exact` true the bounds follow the curve itself rather than only its
                    // control points.
                    oneStrokePath.computeBounds(bounds, true);
                    Log.i(TAG, "Path边界信息:");
                    Log.i(TAG, "  left=" + bounds.left + ", top=" + bounds.top);
                    Log.i(TAG, "  right=" + bounds.right + ", bottom=" + bounds.bottom);
                    Log.i(TAG, "  width=" + bounds.width() + ", height=" + bounds.height());
                    Log.i(TAG, "  centerX=" + bounds.centerX() + ", centerY=" + bounds.centerY());

                    // 尝试获取Path的详细信息（使用PathMeasure）
                    try {
                        // `forceClosed` is false, so the measured length excludes any implicit
                        // closing segment, and PathMeasure reports only the first contour of the
                        // path.
                        PathMeasure pathMeasure = new PathMeasure(oneStrokePath, false);
                        float pathLength = pathMeasure.getLength();
                        Log.i(TAG, "Path长度: " + pathLength);

                        // Sampling a zero-length or empty path would give meaningless positions,
                        // so the detailed dump is skipped in that case.
                        if (pathLength > 0 && !oneStrokePath.isEmpty()) {
                            // 获取Path的起点和终点
                            float[] startPoint = new float[2];
                            float[] endPoint = new float[2];
                            pathMeasure.getPosTan(0, startPoint, null);
                            pathMeasure.getPosTan(pathLength, endPoint, null);
                            Log.i(TAG, "Path起点: (" + startPoint[0] + ", " + startPoint[1] + ")");
                            Log.i(TAG, "Path终点: (" + endPoint[0] + ", " + endPoint[1] + ")");

                            // 尝试获取Path的关键点（每10%采样一个点）
                            Log.i(TAG, "Path关键点采样:");
                            // Eleven samples at 0%, 10% … 100% of the length; for a length of 200
                            // the distances are 0, 20, 40 … 200, and a sample is logged only when
                            // `getPosTan` succeeds.
                            for (int i = 0; i <= 10; i++) {
                                float distance = pathLength * i / 10f;
                                float[] pos = new float[2];
                                float[] tan = new float[2];
                                if (pathMeasure.getPosTan(distance, pos, tan)) {
                                    Log.i(TAG, "  点" + i + " (距离=" + String.format("%.1f", distance) +
                                          "): (" + String.format("%.2f", pos[0]) + ", " +
                                          String.format("%.2f", pos[1]) + ")");
                                }
                            }

                            // 检查Path是否闭合
                            boolean isClosed = pathMeasure.isClosed();
                            Log.i(TAG, "Path是否闭合: " + isClosed);
                        }

                    } catch (Exception e) {
                        Log.w(TAG, "获取Path详细信息时出错", e);
                    }
                    Log.i(TAG, "==========================================");
                } else {
                    Log.i(TAG, "========== 小米识别返回null ==========");
                }

                // A non-empty engine path is accepted outright, with no score and no comparison
                // against the built-in candidates.
                if (oneStrokePath != null && !oneStrokePath.isEmpty()) {
                    Log.i(TAG, "小米一笔成型识别成功！使用识别结果");
                    DebugFloatWindow.log(Color.GREEN, "ShapeDetect", "小米一笔成型识别成功！");

                    // The engine result is always tagged LINE with null `startPoint`/`endPoint`,
                    // whatever it looks like, so callers get only the path to draw.
                    ShapeDetectionResult result = new ShapeDetectionResult(oneStrokePath, ShapeType.LINE, null, null);
                    long elapsed = System.currentTimeMillis() - startTime;
                    Log.i(TAG, "========== 小米一笔成型检测完成，耗时=" + elapsed + "ms ==========");
                    DebugFloatWindow.log(Color.GREEN, "ShapeDetect", "小米一笔成型检测完成，耗时=" + elapsed + "ms");
                    return result;
                } else {
                    Log.i(TAG, "小米一笔成型返回null或空Path，将使用默认算法");
                    DebugFloatWindow.log(Color.RED, "ShapeDetect", "小米一笔成型识别失败：返回null或空Path");
                }
            } catch (Throwable t) {
                Log.w(TAG, "小米一笔成型检测异常，将使用默认算法", t);
                DebugFloatWindow.log(Color.RED, "ShapeDetect", "小米一笔成型检测异常：" + t.getMessage());
            }
        } else {
            Log.d(TAG, "小米一笔成型引擎未设置，使用默认算法");
            DebugFloatWindow.log(Color.YELLOW, "ShapeDetect", "小米一笔成型引擎未设置，使用默认算法");
        }

        // 【降级】使用默认算法
        Log.d(TAG, "========== 使用默认形状检测算法 ==========");
        // 1. 预处理：使用RDP算法简化点集
        List<PointF> simplifiedPoints = RDP.simplify(points);
        // The simplified list holds the caller's own PointF objects, not copies, so line endpoints
        // in the result refer to input points.
        Log.d(TAG, "点数：原始=" + points.size() + "，简化后=" + simplifiedPoints.size());

        // If every point lies within 2 units of the first-to-last segment, RDP collapses the
        // stroke to exactly 2 points, which is still enough for line scoring.
        if (simplifiedPoints.size() < 2) {
            Log.d(TAG, "跳过：简化后点数太少");
            return null; // 简化后点数太少，无法可靠识别
        }

        // 2. 收集所有候选形状
        List<ShapeCandidate> candidates = new ArrayList<>();

        // 2.1 检测直线
        float lineScore = calculateLineScore(simplifiedPoints);
        Log.d(TAG, "直线相似度=" + String.format("%.3f", lineScore));
        // Any positive line score becomes a candidate here; the 0.6 cut-off is applied later,
        // during selection.
        if (lineScore > 0f) {
            PointF start = simplifiedPoints.get(0);
            PointF end = (PointF) CommonUtils.listFromEnd(1, simplifiedPoints);
            // The drawn line joins only the two end points, so any simplified interior points are
            // dropped from the output.
            Path linePath = new Path();
            linePath.moveTo(start.x, start.y);
            linePath.lineTo(end.x, end.y);

            ShapeCandidate lineCandidate = new ShapeCandidate();
            lineCandidate.type = ShapeType.LINE;
            lineCandidate.score = lineScore;
            lineCandidate.path = linePath;
            lineCandidate.startPoint = start;
            lineCandidate.endPoint = end;
            candidates.add(lineCandidate);
            Log.d(TAG, "添加直线候选：相似度=" + String.format("%.3f", lineScore));
        }

        // 2.2 检测矩形
        float rectScore = calculateRectangleScore(simplifiedPoints);
        Log.d(TAG, "矩形相似度=" + String.format("%.3f", rectScore));
        // 矩形相似度需超过0.7，避免误判
        if (rectScore > 0.7f) {
            // A high score alone is not enough: `detectRectangle` has its own stricter test (70%
            // edge points at a 15% band) and can still reject the stroke.
            float[] rectParams = detectRectangle(simplifiedPoints);
            if (rectParams != null) {
                Path rectPath = new Path();
                rectPath.addRect(rectParams[0], rectParams[1], rectParams[2], rectParams[3], Path.Direction.CW);
                ShapeCandidate rectCandidate = new ShapeCandidate();
                rectCandidate.type = ShapeType.RECTANGLE;
                rectCandidate.score = rectScore;
                rectCandidate.path = rectPath;
                // The candidate keeps its own four-element array, so later writes to `rectParams`
                // do not reach it.
                float[] rectParamsCopy = new float[4];
                System.arraycopy(rectParams, 0, rectParamsCopy, 0, 4);
                rectCandidate.rectParams = rectParamsCopy;
                candidates.add(rectCandidate);
                Log.d(TAG, "添加矩形候选：相似度=" + String.format("%.3f", rectScore) + "，边界=(" + 
                      String.format("%.1f", rectParams[0]) + "," + String.format("%.1f", rectParams[1]) + "," + 
                      String.format("%.1f", rectParams[2]) + "," + String.format("%.1f", rectParams[3]) + ")");
            } else {
                Log.d(TAG, "矩形相似度=" + String.format("%.3f", rectScore) + "，但detectRectangle返回null，未添加候选");
            }
        }

        // 3. 综合判断：选择相似度最高的形状
        ShapeCandidate bestCandidate = null;
        if (candidates.isEmpty()) {
            Log.d(TAG, "未找到候选形状");
        } else {
            // 过滤掉相似度太低的候选（低于0.6的不考虑）
            ArrayList<ShapeCandidate> validCandidates = new ArrayList<>();
            for (ShapeCandidate candidate : candidates) {
                // Scores below 0.6 are discarded even though they were added as candidates; for a
                // line that means an average deviation of at least 8% of its length.
                if (candidate.score >= 0.6f) {
                    validCandidates.add(candidate);
                }
            }

            if (validCandidates.isEmpty()) {
                Log.d(TAG, "未找到相似度达到60%的候选形状");
            } else {
                // 按相似度从高到低排序
                Collections.sort(validCandidates, new ShapeCandidateComparator());
                // This relies on `ShapeCandidateComparator` ordering the highest score first;
                // indexes 0 and 1 are then treated as the best and second best.
                bestCandidate = validCandidates.get(0);
                
                // 如果最高分和次高分差距太小（小于0.1），认为结果模糊，不返回
                if (validCandidates.size() > 1) {
                    float secondScore = validCandidates.get(1).score;
                    float scoreDiff = bestCandidate.score - secondScore;
                    // With both shapes valid, a line of 0.85 against a rectangle of 0.78 differs
                    // by 0.07, so neither is returned; the caller sees null as if nothing matched.
                    if (scoreDiff < 0.1f) {
                        Log.d(TAG, "结果模糊：" + shapeName(bestCandidate.type) + "(" + String.format("%.3f", bestCandidate.score) + 
                              ") vs " + shapeName(validCandidates.get(1).type) + "(" + String.format("%.3f", secondScore) + 
                              ")，差值=" + String.format("%.3f", scoreDiff));
                        bestCandidate = null; // 结果模糊，不返回
                    }
                }
            }
        }
        
        long elapsed = System.currentTimeMillis() - startTime;
        Log.d(TAG, "最优形状=" + (bestCandidate != null ? shapeName(bestCandidate.type) : "无") +
              "，相似度=" + (bestCandidate != null ? String.format("%.3f", bestCandidate.score) : "N/A") +
              "，耗时=" + elapsed + "ms");

        // 4. 返回识别结果
        if (bestCandidate != null) {
            // Line results carry the candidate's start and end points; for rectangles these are
            // cleared just below.
            ShapeDetectionResult result = new ShapeDetectionResult(bestCandidate.path, bestCandidate.type, bestCandidate.startPoint, bestCandidate.endPoint);
            // 如果是矩形，设置rectParams
            if (bestCandidate.type == ShapeType.RECTANGLE && bestCandidate.rectParams != null) {
                // `rectParams` is [left, top, right, bottom] from the bounding box of the
                // simplified points.
                result.rectParams = bestCandidate.rectParams;
                result.startPoint = null;
                result.endPoint = null;
            }
            return result;
        }
        return null;
    }


    /**
     * RDP算法实现，用于简化点集，强化特征点
     */
    public abstract static class RDP {
        /**
         * Ramer–Douglas–Peucker with a fixed 2-unit tolerance: keep the interior point farthest
         * from the start–end segment if it lies more than 2 away, recurse on both halves, and
         * otherwise replace the run with its two ends.
         */
        public static List<PointF> simplify(List<PointF> points) {
            // Lists with fewer than 3 points are returned as the same list object, not copied; a
            // recursive call on a two-point sublist therefore hands back the sublist view.
            if (points == null || points.size() < 3) return points;
            int size = points.size();
            if (size <= 2) return new ArrayList<>(points);
            PointF startPoint = points.get(0);
            int last = size - 1;
            PointF endPoint = points.get(last);
            float maxDist = 0f;
            int index = 0;
            for (int i = 1; i < last; i++) {
                PointF p = points.get(i);
                float px = p.x, py = p.y;
                float x1 = startPoint.x, y1 = startPoint.y;
                float x2 = endPoint.x, y2 = endPoint.y;
                float dx = x2 - x1, dy = y2 - y1;
                float lengthSq = dx * dx + dy * dy;
                // 起点与终点重合时以起点为投影点
                float t = lengthSq != 0f ? ((px - x1) * dx + (py - y1) * dy) / lengthSq : -1f;
                float projX = x1, projY = y1;
                // t is clamped to the segment: below 0 uses the start, above 1 uses the end, so
                // distance is to the segment rather than to the infinite line.
                if (!(t < 0f)) {
                    if (t > 1f) {
                        projX = x2;
                        projY = y2;
                    } else {
                        projX = x1 + t * dx;
                        projY = y1 + t * dy;
                    }
                }
                float dist = (float) Math.sqrt((px - projX) * (px - projX) + (py - projY) * (py - projY));
                if (dist > maxDist) { maxDist = dist; index = i; }
            }
            // Example: (0,0),(5,3),(10,0) splits at (5,3), which is 3 away, and all three points
            // are kept; with (5,1) at distance 1 the result is just (0,0),(10,0).
            if (maxDist > 2.0f) {
                // Both halves are sublist views of the input and share the split point, so every
                // recursive call works on the caller's list without copying it.
                List<PointF> left = simplify(points.subList(0, index + 1));
                List<PointF> right = simplify(points.subList(index, size));
                List<PointF> result = new ArrayList<>(left);
                // The first element of `right` is the split point already at the end of `left`, so
                // it is skipped to avoid a duplicate.
                result.addAll(right.subList(1, right.size()));
                return result;
            } else {
                // Every input of 3 or more points yields at least these two end points, so the
                // result never shrinks below 2.
                List<PointF> result = new ArrayList<>();
                result.add(startPoint);
                result.add(endPoint);
                return result;
            }
        }
    }

    /**
     * 计算两点之间的距离
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance; (0,0) to (3,4) gives 5.
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 计算直线相似度：基于点到线的距离
     */
    private static float calculateLineScore(List<PointF> points) {
        // The end point comes from `CommonUtils.listFromEnd(1, points)`; a length under 10 returns
        // 0 to avoid scoring near-dots.
        if (points.size() < 2) return 0f;

        PointF start = points.get(0);
        PointF end = (PointF) CommonUtils.listFromEnd(1, points);
        float lineLength = distance(start.x, start.y, end.x, end.y);

        if (lineLength < 10) return 0f; // 线太短，不可靠

        float totalDeviation = 0f;
        int count = 0;

        // The end points are included and contribute 0 deviation each, which lowers the average
        // for short simplified lists.
        for (PointF p : points) {
            // 计算点到线段的最短距离
            float dist = pointToLineDistance(p.x, p.y, start.x, start.y, end.x, end.y);
            totalDeviation += dist;
            count++;
        }

        // Example: simplified points (0,0),(50,10),(100,0) give deviations 0, 10, 0, so the
        // average is 3.33, the length is 100 and the score is 1 − 0.033×5 ≈ 0.83; a stroke
        // collapsed to two points scores exactly 1.
        float avgDeviation = totalDeviation / count;
        // 相似度：平均偏差越小越好，归一化到0-1
        float score = Math.max(0f, 1.0f - (avgDeviation / lineLength) * 5f);

        return score;
    }

    /**
     * 计算点到线段的最短距离
     */
    private static float pointToLineDistance(float px, float py, float x1, float y1, float x2, float y2) {
        // Same clamped projection as in RDP, except a zero-length segment measures straight to its
        // single point.
        float dx = x2 - x1;
        float dy = y2 - y1;
        float lineLengthSq = dx * dx + dy * dy;

        if (lineLengthSq == 0) {
            // 线段退化为点
            return distance(px, py, x1, y1);
        }

        // Example: point (15,3) against segment (0,0)–(10,0) gives t = 1.5, clamped to 1, so the
        // distance is to (10,0), about 5.83.
        float t = ((px - x1) * dx + (py - y1) * dy) / lineLengthSq;
        t = Math.max(0, Math.min(1, t));

        float projX = x1 + t * dx;
        float projY = y1 + t * dy;

        return distance(px, py, projX, projY);
    }

    /**
     * 计算矩形相似度：基于角点检测和边缘拟合
     */
    private static float calculateRectangleScore(List<PointF> points) {
        // The minimum of 6 simplified points means a stroke with too few detected corners cannot
        // score as a rectangle.
        if (points.size() < 6) {
            return 0f;
        }

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (PointF p : points) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }

        float w = maxX - minX, h = maxY - minY;
        // A box under 20 on either side, including a nearly straight stroke, scores 0 and never
        // becomes a rectangle candidate.
        if (w < 20 || h < 20) {
            return 0f; // 尺寸太小，不可靠
        }

        float score = 0f;

        // 计算边缘拟合度
        int edgeCount = 0;
        // A point counts as on an edge when it is within 18% of the shorter side from any of the
        // four box sides.
        float edgeThreshold = Math.min(w, h) * 0.18f;

        for (PointF p : points) {
            boolean onEdge = Math.abs(p.x - minX) < edgeThreshold ||
                    Math.abs(p.x - maxX) < edgeThreshold ||
                    Math.abs(p.y - minY) < edgeThreshold ||
                    Math.abs(p.y - maxY) < edgeThreshold;
            if (onEdge) edgeCount++;
        }

        float edgeRatio = edgeCount / (float) points.size();
        // Edge fit contributes up to 0.45, corners up to 0.25 and closure up to 0.2, so an
        // unpenalised score tops out at 0.9.
        score += 0.45f * Math.max(0f, Math.min(1f, edgeRatio));

        // 检测四个角点附近是否有点
        float cornerRadius = Math.min(w, h) * 0.25f;
        // A corner counts as present when any point lies within 25% of the shorter side from that
        // bounding-box corner.
        boolean hasTopLeft = false, hasTopRight = false, hasBottomLeft = false, hasBottomRight = false;

        for (PointF p : points) {
            if (!hasTopLeft && distance(p.x, p.y, minX, minY) < cornerRadius) hasTopLeft = true;
            if (!hasTopRight && distance(p.x, p.y, maxX, minY) < cornerRadius) hasTopRight = true;
            if (!hasBottomLeft && distance(p.x, p.y, minX, maxY) < cornerRadius) hasBottomLeft = true;
            if (!hasBottomRight && distance(p.x, p.y, maxX, maxY) < cornerRadius) hasBottomRight = true;
        }

        int cornerCount = 0;
        if (hasTopLeft) cornerCount++;
        if (hasTopRight) cornerCount++;
        if (hasBottomLeft) cornerCount++;
        if (hasBottomRight) cornerCount++;

        float cornerScore = cornerCount / 4.0f;
        score += 0.25f * cornerScore;

        // The end point comes from `CommonUtils.listFromEnd(1, points)`; closure compares it with
        // the first point.
        PointF startPoint = points.get(0);
        PointF endPoint = (PointF) CommonUtils.listFromEnd(1, points);
        float closeDist = distance(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
        float diagonal = (float) Math.sqrt(w * w + h * h);
        // Closeness falls linearly to 0 once the gap reaches 40% of the diagonal; for a 100×50 box
        // the diagonal is about 111.8, so a gap of 22.4 gives 0.5.
        float closeness = 1.0f - Math.max(0f, Math.min(1f, closeDist / (diagonal * 0.4f)));
        score += 0.2f * closeness;

        float aspectRatio = Math.min(w, h) / Math.max(w, h);
        // Near-square boxes are multiplied by 0.9, capping them at 0.81; with the 0.7 gate in
        // `detect`, such a stroke needs nearly full edge, corner and closure marks.
        if (aspectRatio > 0.92f) { // 接近正方形时扣分
            score *= 0.9f;
        }

        // The clamp keeps the result within 0–1 for the caller's thresholds.
        score = Math.max(0f, Math.min(1f, score));

        return score;
    }

    /**
     * 检测矩形参数：提取矩形的左上角和右下角坐标
     *
     * @param points 笔画点集合
     * @return 矩形参数 [left, top, right, bottom]，无法检测时返回null
     */
    public static float[] detectRectangle(List<PointF> points) {
        // These checks repeat those in `calculateRectangleScore` because this method is public and
        // can be called without the score gate.
        if (points.size() < 6) {
            Log.d(TAG, "detectRectangle: 点数不足，points=" + points.size());
            return null;
        }

        // 计算边界框
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (PointF p : points) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }

        // `w` and `h` can only be 0 or more, since min and max come from the same points.
        float w = maxX - minX;
        float h = maxY - minY;

        Log.d(TAG, "detectRectangle: 边界框=(" + String.format("%.1f", minX) + "," + String.format("%.1f", minY) + "," +
              String.format("%.1f", maxX) + "," + String.format("%.1f", maxY) + ")，宽=" + String.format("%.1f", w) +
              "，高=" + String.format("%.1f", h));

        // 检查边界框是否合理（太小的矩形不可靠）
        if (w < 20 || h < 20) {
            Log.d(TAG, "detectRectangle: 尺寸太小，宽=" + String.format("%.1f", w) + "，高=" + String.format("%.1f", h));
            return null;
        }

        // 计算四条边缘的拟合度
        int edgeCount = 0;
        // The edge band here is 15% of the shorter side, narrower than the 18% used for scoring,
        // so a stroke can pass the score and fail here.
        float edgeThreshold = Math.min(w, h) * 0.15f; // 边缘阈值：相对于矩形尺寸的15%
        int totalPoints = points.size();

        for (PointF p : points) {
            boolean onEdge = Math.abs(p.x - minX) < edgeThreshold ||  // 左边
                    Math.abs(p.x - maxX) < edgeThreshold ||  // 右边
                    Math.abs(p.y - minY) < edgeThreshold ||  // 上边
                    Math.abs(p.y - maxY) < edgeThreshold;    // 下边
            if (onEdge) edgeCount++;
        }

        // Every point is on some edge only if it lies near the box border; a zigzag across the
        // interior lowers this ratio below 0.7.
        float edgeRatio = edgeCount / (float) totalPoints;
        Log.d(TAG, "detectRectangle: 边缘点比例=" + String.format("%.3f", edgeRatio) + "（" + edgeCount + "/" +
              totalPoints + "），阈值=0.7");
        // 要求至少70%的点在边缘上，避免误判
        if (edgeRatio < 0.7f) {
            Log.d(TAG, "detectRectangle: 边缘点比例不足，返回null");
            return null;
        }

        // 检测四个角点附近是否有点（仅用于日志）
        float cornerRadius = Math.min(w, h) * 0.2f;
        // The corner flags only feed the log below and never cause rejection.
        boolean hasTopLeft = false, hasTopRight = false;
        boolean hasBottomLeft = false, hasBottomRight = false;

        for (PointF p : points) {
            if (!hasTopLeft && distance(p.x, p.y, minX, minY) <= cornerRadius) hasTopLeft = true;
            if (!hasTopRight && distance(p.x, p.y, maxX, minY) <= cornerRadius) hasTopRight = true;
            if (!hasBottomLeft && distance(p.x, p.y, minX, maxY) <= cornerRadius) hasBottomLeft = true;
            if (!hasBottomRight && distance(p.x, p.y, maxX, maxY) <= cornerRadius) hasBottomRight = true;
        }

        Log.d(TAG, "detectRectangle: 角点检测 - 左上=" + hasTopLeft + "，右上=" + hasTopRight + 
              "，左下=" + hasBottomLeft + "，右下=" + hasBottomRight);

        // 所有检查通过，返回矩形参数
        Log.d(TAG, "detectRectangle: 检测成功，返回矩形边界=(" + String.format("%.1f", minX) + "," + String.format("%.1f", minY) + "," +
              String.format("%.1f", maxX) + "," + String.format("%.1f", maxY) + ")");
        // The returned box is the raw bounding box of the points, not a fitted rectangle, so one
        // stray point widens it.
        return new float[]{minX, minY, maxX, maxY};
    }

    /**
     * 识别结果：合并Path和形状信息
     */
    public static class ShapeDetectionResult {
        /**
         * `path` is what callers draw; for engine results it is the engine's own Path object.
         */
        public Path path;
        public ShapeType type;
        public PointF startPoint;
        public PointF endPoint;
        public float[] rectParams; // 矩形参数 [left, top, right, bottom]

        /**
         * Leaves every field null for callers that fill it in themselves.
         */
        public ShapeDetectionResult() {
        }

        public ShapeDetectionResult(Path path, ShapeType type, PointF startPoint, PointF endPoint) {
            this.path = path;
            this.type = type;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
            // `rectParams` always starts null; `detect` sets it afterwards only for rectangle
            // results.
            this.rectParams = null;
        }
    }

    /**
     * 获取形状类型名称（用于调试）
     */
    public static String shapeName(ShapeType type) {
        // Used for logging; a null type throws NullPointerException from the switch rather than
        // returning the default text.
        switch (type) {
            case LINE: return "直线";
            case CIRCLE: return "圆形";
            case RECTANGLE: return "矩形";
            case TRIANGLE: return "三角形";
            case WAVE: return "波浪线";
            default: return "未知";
        }
    }
}
