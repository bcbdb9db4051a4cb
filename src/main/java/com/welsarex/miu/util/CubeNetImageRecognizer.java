/*
 * Sends a bitmap to a remote cube-net recognition service and turns the reply into face rectangles
 * labelled by position. recognize compresses the bitmap to JPEG, posts it as multipart form data,
 * and blocks the calling thread on a latch for up to 35 s while OkHttp runs the call
 * asynchronously. The callback parses the JSON faces into FaceInfo objects and sorts them into a
 * Structure with buildStructure. It then flattens that Structure into a Result through
 * fromStructure. Every outcome, including errors and timeouts, comes back as a Result, never as an
 * exception.
 */
package com.welsarex.miu.util;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将位图上传到识别服务，解析返回的魔方展开图各面的位置。
 */
public abstract class CubeNetImageRecognizer {

    /**
     * rects and positions are parallel lists: the label at index i names the rectangle at index i.
     */
    public static final class Result {
        public final boolean success;
        public final String message;
        /** 识别到的矩形，按 center、top、bottom、left、right、extra 顺序排列，缺失的面跳过。 */
        public final List<RectF> rects;
        /** 与 rects 一一对应的位置标签。 */
        public final List<String> positions;

        public Result(boolean success, String message, ArrayList<RectF> rects,
                      ArrayList<String> positions) {
            this.success = success;
            this.message = message;
            // Null lists become empty lists, so callers can iterate without null checks.
            this.rects = rects == null ? Collections.emptyList() : rects;
            this.positions = positions == null ? Collections.emptyList() : positions;
        }

        public static Result failure(String message) {
            return new Result(false, message == null ? "failed" : message, null, null);
        }

        /** 从分类后的面信息构造结果，null 表示该位置未识别到，不加入 rects。 */
        public static Result fromStructure(Structure s) {
            // Only non-null slots are added, in fixed order. If only center and left are set,
            // rects holds [center, left] and positions holds ["center", "left"].
            FaceInfo extra = s.extra;
            FaceInfo right = s.right;
            FaceInfo left = s.left;
            FaceInfo bottom = s.bottom;
            FaceInfo top = s.top;
            ArrayList<RectF> rects = new ArrayList<>();
            ArrayList<String> positions = new ArrayList<>();
            if (s.center != null) {
                rects.add(s.center.toRectF());
                positions.add("center");
            }
            if (top != null) {
                rects.add(top.toRectF());
                positions.add("top");
            }
            if (bottom != null) {
                rects.add(bottom.toRectF());
                positions.add("bottom");
            }
            if (left != null) {
                rects.add(left.toRectF());
                positions.add("left");
            }
            if (right != null) {
                rects.add(right.toRectF());
                positions.add("right");
            }
            if (extra != null) {
                rects.add(extra.toRectF());
                positions.add("extra");
            }
            
            return new Result(true, "ok", rects, positions);
        }
    }

    /**
     * One slot per net position; null means that position was not recognised.
     */
    public static final class Structure {
        public final FaceInfo center;
        public final FaceInfo top;
        public final FaceInfo bottom;
        public final FaceInfo left;
        public final FaceInfo right;
        public final FaceInfo extra;

        public Structure(FaceInfo center, FaceInfo top, FaceInfo bottom, FaceInfo left, FaceInfo right, FaceInfo extra) {
            this.center = center;
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = right;
            this.extra = extra;
        }
    }

    /**
     * For the five named positions, a later face with the same label overwrites an earlier one.
     * For "extra" or any unknown label, only the first is kept. Example: labels top, top, foo give
     * top = the second face and extra = the foo face. Each face's position must be non-null, since
     * switching on a null String throws.
     */
    public static Structure buildStructure(ArrayList<FaceInfo> faces) {
        // 分类面
        FaceInfo center = null, top = null, bottom = null, left = null, right = null, extra = null;
        
        for (FaceInfo face : faces) {
            switch (face.position) {
                case "center": center = face; break;
                case "top": top = face; break;
                case "bottom": bottom = face; break;
                case "left": left = face; break;
                case "right": right = face; break;
                case "extra":
                default:
                    // 保留第一个 extra，其他忽略
                    if (extra == null) extra = face;
                    break;
            }
        }
        
        // center 缺失时取第一张作为中心
        if (center == null && !faces.isEmpty()) {
            // The fallback is the first face in the list, which may also fill another slot. In
            // that case the same rectangle appears twice in the Result.
            center = faces.get(0);
        }

        // 各位置在展开图网格中的 (行, 列)，未知位置按中心处理
        Map<String, int[]> posMap = new HashMap<>();
        posMap.put("top", new int[]{1, 2});
        posMap.put("left", new int[]{2, 1});
        posMap.put("center", new int[]{2, 2});
        posMap.put("right", new int[]{2, 3});
        posMap.put("extra", new int[]{2, 4});
        posMap.put("bottom", new int[]{3, 2});

        int[][] faceArr = new int[faces.size()][2];
        for (int i = 0; i < faces.size(); i++) {
            FaceInfo fi = faces.get(i);
            int[] grid = posMap.get(fi.position);
            if (grid != null) {
                faceArr[i] = new int[]{grid[0], grid[1]};
            } else {
                faceArr[i] = new int[]{2, 2};
            }
        }

        return new Structure(center, top, bottom, left, right, extra);
    }

    /**
     * The coordinates are ints as sent by the service; toRectF gives right = x + width and bottom
     * = y + height.
     */
    public static class FaceInfo {
        public int x, y, width, height;
        public String position; // "center", "top", "bottom", "left", "right", "extra"

        public final RectF toRectF() {
            return new RectF(x, y, x + width, y + height);
        }
    }

    /** 同步上传位图进行识别，最多等待 35 秒。 */
    public static Result recognize(final String token, final Bitmap bitmap) {
        // A null or recycled bitmap fails at once, before any network work.
        if (bitmap == null || bitmap.isRecycled()) {
            return Result.failure("image is empty");
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // JPEG at quality 85, so any alpha channel in the bitmap is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            final byte[] jpeg = bos.toByteArray();

            // 创建 multipart request
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            
            // 添加 JPEG 图片字段
            MediaType mediaType = null;
            // If the media type can't be parsed, it stays null and the image part is sent without
            // a content type.
            try {
                mediaType = MediaType.get("image/jpeg");
            } catch (IllegalArgumentException ignored) {
            }
            builder.addFormDataPart("image", "cube_net.jpg", RequestBody.create(jpeg, mediaType));
            RequestBody requestBody = builder.build();

            Request.Builder reqBuilder = new Request.Builder()
                    .url("https://recognizer.example/api/recognize_cube_net/")
                    .post(requestBody);
            
            // 加上 token 作为鉴权依据
            if (token != null && !token.isEmpty()) {
                reqBuilder.addHeader("Authorization", "Token " + token);
            }

            // A new client is built for every call, with 30 s connect and read timeouts.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();
            
            // The latch and one-element array carry the result from OkHttp's callback thread back
            // to the waiting caller.
            final CountDownLatch latch = new CountDownLatch(1);
            final Result[] finalResult = new Result[1];
            
            client.newCall(reqBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    finalResult[0] = Result.failure("网络请求失败: " + e.getMessage());
                    latch.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    ResponseBody responseBody = response.body();
                    try {
                        // A missing body becomes "", which the JSONObject constructor rejects, so
                        // it ends up as the parse-failure result.
                        String responseStr = responseBody != null ? responseBody.string() : "";
                        JSONObject json = new JSONObject(responseStr);
                        
                        String statusStr = json.optString("status", "error");
                        String message = json.optString("message", "unknown error");
                        // Any status other than exactly "ok" fails with the server's message, or
                        // "unknown error" if there is none.
                        if (!"ok".equals(statusStr)) {
                            finalResult[0] = Result.failure(message);
                            return;
                        }

                        JSONArray facesArray = json.optJSONArray("faces");
                        // Fewer than six faces is a failure; more than six are accepted and then
                        // classified like the rest.
                        if (facesArray == null || facesArray.length() < 6) {
                            finalResult[0] = Result.failure("识别到的面数不足: " + (facesArray != null ? facesArray.length() : 0));
                            return;
                        }

                        ArrayList<FaceInfo> faces = new ArrayList<>();
                        for (int i = 0; i < facesArray.length(); i++) {
                            JSONObject faceObj = facesArray.getJSONObject(i);
                            FaceInfo face = new FaceInfo();
                            face.x = faceObj.optInt("x", 0);
                            face.y = faceObj.optInt("y", 0);
                            face.width = faceObj.optInt("width", 0);
                            face.height = faceObj.optInt("height", 0);
                            // A face without a position label is treated as "extra".
                            face.position = faceObj.optString("position", "extra");
                            faces.add(face);
                        }

                        Structure structure = buildStructure(faces);
                        finalResult[0] = Result.fromStructure(structure);

                    } catch (Exception e) {
                        finalResult[0] = Result.failure("解析响应失败: " + e.getMessage());
                    } finally {
                        // The body is closed and the latch released on every path, including the
                        // early returns above.
                        if (responseBody != null) {
                            responseBody.close();
                        }
                        latch.countDown();
                    }
                }
            });
            
            // 等待请求完成
            latch.await(35, TimeUnit.SECONDS);
            
            // A null slot means the callback had not finished within the wait, and that is
            // reported as a timeout.
            return finalResult[0] != null ? finalResult[0] : Result.failure("请求超时");
            
        } catch (Exception e) {
            // Covers failures in compression, request building and waiting.
            return Result.failure("识别失败: " + e.getMessage());
        }
    }
}
