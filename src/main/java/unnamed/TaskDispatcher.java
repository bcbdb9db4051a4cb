/*
 * Runs one small job, chosen by an integer kind, with an untyped target that each branch casts to
 * the type it needs. Most branches set values on a view or pass a fixed value to a callback or
 * service. The largest branch joins the recorded screen-capture segments into one MP4 and reports
 * the outcome back on the main looper. The dispatcher holds no state beyond its two final fields,
 * so each call to run repeats the same job.
 */
package unnamed;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.thirdparty.core.CoreTask;
import com.thirdparty.core.CoreTaskRunner;
import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.ScreenRecordPermissionActivity;
import com.welsarex.miu.ad.RewardAdFallbackHelper;
import com.welsarex.miu.service.BackgroundTask;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.FloatingBallTileService;
import com.welsarex.miu.service.FrontCameraOverlayManager;
import com.welsarex.miu.service.MediaProjectionService;
import com.welsarex.miu.service.MultiTaskRunnable;
import com.welsarex.miu.service.ScreenRecordService;
import com.welsarex.miu.util.VideoPreviewWindow;
import com.welsarex.miu.view.BlockStackView;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.CubeSectionView;
import com.welsarex.miu.view.KeyboardListenerView;
import com.welsarex.miu.view.ScreenColorPickOverlay;
import com.welsarex.miu.view.TruncatedConeSectionView;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class TaskDispatcher implements Runnable {
   /**
    * Selects the branch in run; values with no case of their own, such as 6, 8 or 10, fall to the
    * default branch.
    */
   public final int kind;
   /**
    * The object the chosen branch casts and acts on; a target whose type does not match the kind
    * fails with a ClassCastException when run is called.
    */
   public final Object target;

   /**
    * Fixes the kind at 17, so run simply calls the given runnable's run method.
    */
   public TaskDispatcher(DispatchRunnable runnable, VideoPreviewWindow.Callback callback, File[] files) {
      this.kind = 17;
      this.target = runnable;
   }

   /**
    * The caller must pair kind with a target of the type that branch casts to.
    */
   public TaskDispatcher(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Dispatches on kind; every branch returns on its own, so no case falls through into the next.
    */
   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            // Kinds 0 to 3 each set two fixed angles on a 3D shape view and call invalidate so it
            // is redrawn with them.
            BlockStackView view = (BlockStackView) this.target;
            view.angleY = 0.6F;
            view.angleX = 0.5F;
            view.invalidate();
            return;
         }
         case 1: {
            CubeSectionView view = (CubeSectionView) this.target;
            view.rotationAngle = -0.25F;
            view.rotationTilt = 0.25F;
            view.invalidate();
            return;
         }
         case 2: {
            CubeNetFoldView view = (CubeNetFoldView) this.target;
            view.rotationX = 0.08F;
            view.rotationY = 0.22F;
            view.invalidate();
            return;
         }
         case 3: {
            TruncatedConeSectionView view = (TruncatedConeSectionView) this.target;
            view.rotationAngle = -0.25F;
            view.tiltAngle = 0.25F;
            view.invalidate();
            return;
         }
         // Reports a fixed error message to the screenshot callback in place of a result.
         case 4:
            ((MediaProjectionService.ScreenshotCallback) this.target).onError("截图失败：无法创建位图");
            return;
         case 5:
            FloatingBallService.launchFromTile((FloatingBallTileService) this.target);
            return;
         // 8 is View.GONE, so the overlay view is hidden and takes no layout space.
         case 7:
            ((FrontCameraOverlayManager) this.target).overlayView.setVisibility(8);
            return;
         case 9:
            ((KeyboardListenerView) this.target).requestFocus();
            return;
         case 11:
            ((RewardAdFallbackHelper.RewardShowCallback) this.target).onSourceChosen(RewardAdFallbackHelper.AdSource.PANGLE);
            return;
         case 12: {
            // Removes both the overlay itself and its hint view from the window, then clears the
            // reference to the hint view.
            ScreenColorPickOverlay overlay = (ScreenColorPickOverlay) this.target;
            overlay.removeViewSafely(overlay);
            overlay.removeViewSafely(overlay.hintView);
            overlay.hintView = null;
            return;
         }
         case 13: {
            ScreenRecordPermissionActivity activity = (ScreenRecordPermissionActivity) this.target;
            // Resumes a paused recording rather than starting a new one; the started broadcast
            // goes out in either case, but only if that call did not throw, since any exception
            // skips straight to the log line.
            try {
               if (ScreenRecordService.paused) {
                  ScreenRecordService.resumeRecording();
               } else {
                  ScreenRecordService.startRecording();
               }

               Intent intent = new Intent("com.welsarex.miu.ACTION_SCREEN_RECORD_STARTED");
               LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } catch (Exception e) {
               Log.e("ScreenRecordPermissionActivity", "Failed to auto start recording", e);
            }
            return;
         }
         case 14: {
            ScreenRecordService.RecordCallback callback = (ScreenRecordService.RecordCallback) this.target;
            // The list is read directly from ScreenRecordService and is cleared only after a
            // successful merge; on failure it keeps its entries.
            ArrayList segments = ScreenRecordService.segments;
            ArrayList<File> validSegments = new ArrayList<>();
            MediaMuxer muxer = null;
            MediaExtractor extractor = null;
            File outputFile = null;
            try {
               // Keeps only segments that exist and are non-empty; others are logged and left out,
               // so a null entry never reaches the muxer.
               int segmentCount = segments.size();
               for (int i = 0; i < segmentCount; i++) {
                  File segment = (File) segments.get(i);
                  if (segment != null && segment.exists() && segment.length() > 0L) {
                     validSegments.add(segment);
                     Log.d("ScreenRecordService", "有效片段: " + segment.getAbsolutePath() + ", 大小: " + segment.length());
                  } else {
                     Log.w("ScreenRecordService", "跳过无效片段: " + (segment != null ? segment.getAbsolutePath() : "null"));
                  }
               }

               // With nothing to merge, this exception sends control to the catch block, which
               // then reports a null fallback segment.
               if (validSegments.isEmpty()) {
                  throw new IOException(App.appContext.getString(R.string.screen_record_no_segments_to_merge));
               }

               // A single segment needs no muxing; it is handed to ResultHandoffRunnable on the
               // main looper, and no muxer, extractor or output file is created.
               if (validSegments.size() == 1) {
                  Log.d("ScreenRecordService", "只有一个片段，跳过合并，直接移动");
                  new Handler(Looper.getMainLooper()).post(new ResultHandoffRunnable(validSegments, 29, callback));
                  return;
               }

               // The merged file goes in a ScreenMark folder under the public Pictures directory;
               // the result of mkdirs is not used, so if the folder cannot be made the muxer
               // constructor throws and the catch block runs.
               File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScreenMark");
               if (!outputDir.exists()) {
                  outputDir.mkdirs();
               }

               String fileName;
               // The name is baseName plus .mp4 when baseName is set, otherwise ScreenRecord- and
               // a timestamp; for example baseName clip gives clip.mp4.
               if (ScreenRecordService.baseName == null) {
                  fileName = "ScreenRecord-" + ScreenRecordService.generateTimestamp() + ".mp4";
               } else {
                  fileName = ScreenRecordService.baseName + ".mp4";
               }

               outputFile = new File(outputDir, fileName);
               // A name clash adds a dash and a fresh timestamp, so clip.mp4 becomes
               // clip-<timestamp>.mp4; this second name is not checked again.
               if (outputFile.exists()) {
                  String uniqueName = ScreenRecordService.baseName != null
                        ? ScreenRecordService.baseName + "-" + ScreenRecordService.generateTimestamp() + ".mp4"
                        : "ScreenRecord-" + ScreenRecordService.generateTimestamp() + ".mp4";
                  outputFile = new File(outputDir, uniqueName);
               }

               Log.d("ScreenRecordService", "开始合并 " + validSegments.size() + " 个视频片段到: " + outputFile.getAbsolutePath());
               // 0: MPEG-4 output
               muxer = new MediaMuxer(outputFile.getAbsolutePath(), 0);
               extractor = new MediaExtractor();

               // The first segment decides which video and audio tracks the muxer gets
               String firstPath = validSegments.get(0).getAbsolutePath();
               Log.d("ScreenRecordService", "读取第一个片段: " + firstPath);
               try {
                  extractor.setDataSource(firstPath);
               } catch (IOException e) {
                  extractor.release();
                  throw new IOException("无法读取第一个视频片段: " + firstPath, e);
               }

               int firstTrackCount = extractor.getTrackCount();
               int audioTrack = -1;
               int videoTrack = -1;
               MediaFormat videoFormat = null;
               MediaFormat audioFormat = null;
               // Only the first video and first audio track of the first segment are added; if it
               // has no audio track, audioTrack stays -1 and every later audio sample maps to -1
               // and is skipped.
               for (int track = 0; track < firstTrackCount; track++) {
                  MediaFormat trackFormat = extractor.getTrackFormat(track);
                  String mime = trackFormat.getString("mime");
                  if (mime.startsWith("video/") && videoFormat == null) {
                     videoTrack = muxer.addTrack(trackFormat);
                     videoFormat = trackFormat;
                  } else if (mime.startsWith("audio/") && audioFormat == null) {
                     audioTrack = muxer.addTrack(trackFormat);
                     audioFormat = trackFormat;
                  }
               }

               // This extractor only served to read formats, and every segment, the first
               // included, is reopened below; the muxer must be started after all addTrack calls
               // and before any sample is written.
               extractor.release();
               muxer.start();
               long videoOffset = 0L;
               long audioOffset = 0L;
               int index = 0;
               while (index < validSegments.size()) {
                  String segmentPath = validSegments.get(index).getAbsolutePath();
                  index++;
                  Log.d("ScreenRecordService", "处理片段 " + index + "/" + validSegments.size() + ": " + segmentPath);
                  // A segment that cannot be opened is logged and skipped, and the offsets are not
                  // advanced for it.
                  extractor = new MediaExtractor();
                  try {
                     extractor.setDataSource(segmentPath);
                  } catch (IOException e) {
                     Log.e("ScreenRecordService", "无法读取片段: " + segmentPath, e);
                     extractor.release();
                     continue;
                  }

                  int trackCount = extractor.getTrackCount();
                  // trackMap turns each of this segment's tracks into a muxer track index, or -1
                  // when there is no matching muxer track.
                  int[] trackMap = new int[trackCount];
                  boolean[] selected = new boolean[trackCount];
                  for (int track = 0; track < trackCount; track++) {
                     String mime = extractor.getTrackFormat(track).getString("mime");
                     if (mime.startsWith("video/")) {
                        trackMap[track] = videoTrack;
                     } else if (mime.startsWith("audio/")) {
                        trackMap[track] = audioTrack;
                     } else {
                        trackMap[track] = -1;
                     }
                  }

                  // Only mapped tracks are selected, so the extractor yields samples from just
                  // those tracks, in time order.
                  for (int track = 0; track < trackCount; track++) {
                     if (trackMap[track] >= 0) {
                        extractor.selectTrack(track);
                        selected[track] = true;
                     }
                  }

                  long maxAudioTime = 0L;
                  long maxVideoTime = 0L;
                  long audioStep = 0L;
                  long videoStep = 0L;
                  while (true) {
                     // A negative track index means the extractor has no more samples in this
                     // segment.
                     int sampleTrackIndex = extractor.getSampleTrackIndex();
                     if (sampleTrackIndex < 0) {
                        break;
                     }

                     if (trackMap[sampleTrackIndex] < 0) {
                        extractor.advance();
                        continue;
                     }

                     long sampleTime = extractor.getSampleTime();
                     int sampleFlags = extractor.getSampleFlags();
                     // Each sample is read into a fresh 1 MiB heap buffer; readSampleData returns
                     // a negative size when no sample is left, which also ends this segment.
                     ByteBuffer buffer = ByteBuffer.allocate(1048576);
                     int sampleSize = extractor.readSampleData(buffer, 0);
                     if (sampleSize < 0) {
                        break;
                     }

                     ((Buffer) buffer).limit(sampleSize);
                     // The limit set just above bounds the bytes the muxer takes from the buffer
                     // to sampleSize.
                     MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                     info.offset = 0;
                     info.size = sampleSize;
                     // Extractor sync / partial-frame flags map to the codec's key-frame / partial-frame flags
                     int flags;
                     if ((sampleFlags & 1) != 0) {
                        flags = 1;
                     } else {
                        flags = 0;
                     }

                     if ((sampleFlags & 4) != 0) {
                        flags |= 8;
                     }

                     info.flags = flags;
                     int muxerTrack = trackMap[sampleTrackIndex];
                     // Times are shifted by the track's running offset; videoStep is only updated
                     // when a sample exceeds the largest time so far, so out-of-order samples do
                     // not change it. For example, samples at 0, 33,333 and 66,667 leave
                     // maxVideoTime at 66,667 and videoStep at 33,334.
                     if (muxerTrack == videoTrack) {
                        info.presentationTimeUs = sampleTime + videoOffset;
                        if (sampleTime > maxVideoTime) {
                           videoStep = sampleTime - maxVideoTime;
                        }
                        maxVideoTime = Math.max(maxVideoTime, sampleTime);
                     } else if (muxerTrack == audioTrack) {
                        info.presentationTimeUs = sampleTime + audioOffset;
                        if (sampleTime > maxAudioTime) {
                           audioStep = sampleTime - maxAudioTime;
                        }
                        maxAudioTime = Math.max(maxAudioTime, sampleTime);
                     }

                     // Writes the sample to its mapped muxer track, then advances to the next
                     // sample.
                     muxer.writeSampleData(trackMap[sampleTrackIndex], buffer, info);
                     extractor.advance();
                  }

                  // Each segment's timestamps restart near zero, so the next segment is shifted by
                  // the largest sample time seen here plus the last gap between samples. For
                  // example, if segment one's last video sample is at 5,000,000 us, a sample at 0
                  // in segment two is written one sample gap after 5,000,000 us.
                  videoOffset += maxVideoTime + Math.max(videoStep, 1L);
                  // The audio offset only moves when the first segment had an audio track.
                  if (audioFormat != null) {
                     audioOffset += maxAudioTime + Math.max(audioStep, 1L);
                  }

                  extractor.release();
               }

               // The muxer must be stopped before the output is complete; only then is
               // outputFile set to it.
               muxer.stop();
               muxer.release();
               ScreenRecordService.outputFile = outputFile;
               Log.d("ScreenRecordService", "视频片段已合并: " + ScreenRecordService.outputFile.getAbsolutePath() + ", 大小: " + ScreenRecordService.outputFile.length());
               // Source segments are deleted only after the muxer has been stopped and released
               // and the result recorded, and the output file itself is never deleted; a failed
               // delete is only logged.
               int validCount = validSegments.size();
               for (int i = 0; i < validCount; i++) {
                  File segment = validSegments.get(i);
                  if (segment.exists() && !segment.equals(ScreenRecordService.outputFile)) {
                     boolean deleted = segment.delete();
                     Log.d("ScreenRecordService", "删除临时片段: " + segment.getName() + (deleted ? " 成功" : " 失败"));
                  }
               }

               segments.clear();
               // The media-scanner broadcast asks for the new file to be indexed; the callback is
               // then told of success on the main looper.
               Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
               scanIntent.setData(Uri.fromFile(ScreenRecordService.outputFile));
               App.appContext.sendBroadcast(scanIntent);
               new Handler(Looper.getMainLooper()).post(new MultiTaskRunnable(callback, 5));
               return;
            } catch (Exception e) {
               Log.e("ScreenRecordService", "Failed to merge video segments", e);
               // Cleanup on failure swallows its own errors so each later step still runs; stop
               // throws if the muxer was never started, and that is ignored.
               if (muxer != null) {
                  try {
                     muxer.stop();
                  } catch (Exception ignored) {
                  }

                  try {
                     muxer.release();
                  } catch (Exception ignored) {
                  }
               }

               if (extractor != null) {
                  try {
                     extractor.release();
                  } catch (Exception ignored) {
                  }
               }

               // A partly written output is deleted so no broken file is left; the segments stay
               // on disk and in the shared list.
               if (outputFile != null) {
                  try {
                     if (outputFile.exists()) {
                        outputFile.delete();
                     }
                  } catch (Exception cleanupError) {
                     Log.e("ScreenRecordService", "清理资源时出错", cleanupError);
                  }
               }

               // Hand the first usable segment back so the caller can fall back to it
               File fallbackSegment = null;
               // The fallback is the first segment still present and non-empty at this point, or
               // null when there is none, as when the list held no usable segment.
               int validCount = validSegments.size();
               for (int i = 0; i < validCount; i++) {
                  File segment = validSegments.get(i);
                  if (segment != null && segment.exists() && segment.length() > 0L) {
                     fallbackSegment = segment;
                     break;
                  }
               }

               // BackgroundTask receives the fallback, the callback and the exception, and runs on
               // the main looper.
               new Handler(Looper.getMainLooper()).post(new BackgroundTask(fallbackSegment, 4, callback, e));
               return;
            }
         }
         // Calls the wrapped runnable directly on the current thread.
         case 17:
            ((DispatchRunnable) this.target).run();
            return;
         case 19:
            CoreTaskRunner.run((CoreTask) this.target);
            return;
         default: {
            // Every kind without its own case lands here and is cast to HoverBrushView.
            com.miui.penengine.stylus.HoverBrushView view = (com.miui.penengine.stylus.HoverBrushView) this.target;
            // -1 for both sizes is MATCH_PARENT, so the view fills its parent.
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            // -1 is opaque white; setting the background alpha to 0 then makes it fully
            // transparent while the view keeps a drawable background.
            view.setBackgroundColor(-1);
            view.getBackground().setAlpha(0);
            // The view is added to its viewGroup and raised above its siblings so it draws on top.
            view.viewGroup.addView(view);
            view.bringToFront();
            return;
         }
      }
   }
}
