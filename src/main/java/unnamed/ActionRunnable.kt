/*
 * Runs one of several small UI tasks, picked by caseIndex, on a target object and an argument that
 * each case casts to the types it expects. Both public constructors feed the private one, so every
 * instance holds the same three fields, and the View-based form drops its third parameter. A
 * target or argument of the wrong type for its case fails with a ClassCastException inside run().
 * Several cases pass work on to other runnables or callbacks, such as a window capture callback,
 * an end-of-animation task and a posted layout sync. Any index without its own branch falls into
 * the final reset branch.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.RectF
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.credentials.CredentialManagerCallback

import com.welsarex.miu.R
import com.welsarex.miu.activity.BrowserActivity
import com.welsarex.miu.activity.FeatureConfigActivity
import com.welsarex.miu.service.BrowserManager
import com.welsarex.miu.util.FloatWindowUtils
import com.welsarex.miu.util.OverlayToastUtil
import com.welsarex.miu.view.BrowserDrawingToolbar
import com.welsarex.miu.view.CubeNetFoldView
import com.welsarex.miu.view.ScreenColorSampler


/**
 * 按 caseIndex 分派执行不同回调任务的 Runnable
 */
class ActionRunnable private constructor(
    val caseIndex: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    /**
     * 以 View 为目标对象的构造函数，第三个参数不被使用
     */
    constructor(
        caseIndex: Int,
        view: View?,
        @Suppress("UNUSED_PARAMETER") extra: Any?,
        argument: Any?
    ) : this(caseIndex, view, argument)

    /**
     * 以任意对象为目标对象的构造函数
     */
    constructor(instance: Any?, caseIndex: Int, argument: Any?) : this(caseIndex, instance, argument)

    override fun run() {
        // Each branch reads target and argument with unchecked casts, so the pair passed in must
        // match the types used in that branch. The numbering has gaps, from 7 to 9 and from 11 to
        // 19.
        when (caseIndex) {
            0 -> {
                val activity = target as BrowserActivity
                val text = argument as EditText
                // A null input method service skips the keyboard request entirely.
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null) {
                    // 没有其他浮层且不在抑制时间内时直接弹出软键盘，否则交给 Activity 延后处理
                    if (activity.activeOverlay == null && activity.activeDialog == null && activity.activePopup == null &&
                        !activity.stylusMode && SystemClock.uptimeMillis() >= activity.imeSuppressedUntil
                    ) {
                        imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT)
                    } else {
                        // Any open overlay, dialog or popup, stylus mode, or a suppression time
                        // still in the future sends the field to the activity's deferred path. For
                        // example, with imeSuppressedUntil at 5000 and uptime at 4800, the
                        // keyboard is deferred.
                        activity.deferShowKeyboard(text)
                    }
                }
            }

            1 -> {
                val activity = target as BrowserActivity
                val rect = argument as RectF
                // A finishing or destroyed activity has its panels closed and stylus mode cleared,
                // and no capture is started on its window.
                if (activity.isFinishing || activity.isDestroyed) {
                    activity.dismissPanels()
                    activity.stylusMode = false
                    return
                }
                // The captured bitmap is handed to a MultiTaskCallback built from the activity, 0
                // and the same rect.
                ScreenColorSampler.captureWindowBitmap(activity, MultiTaskCallback(activity, 0, rect))
            }

            2 -> {
                val activity = target as BrowserActivity
                val url = argument as String
                // The link opens only while the activity is alive; otherwise this case does
                // nothing.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.openExternalLink(url, true)
                }
            }

            3 -> {
                val layout = target as LinearLayout
                val v = argument as View
                    // The view is hidden and its horizontal shift reset unless it is the layout
                    // itself.
                    if (layout !== v) {
                        v.visibility = View.GONE
                        v.translationX = 0f
                    }
            }

            4 -> {
                   val toolbar = target as BrowserDrawingToolbar
                   val zoneArray = argument as FloatArray
                   // zoneArray holds three rects of four floats each (left, top, right, bottom) at
                   // indices 0–3, 4–7 and 8–11, so it needs at least 12 entries. They are applied
                   // only while the highlight is visible.
                   if (toolbar.zoneHighlight.visibility == View.VISIBLE) {
                    // Subtracting the highlight's own left and top moves the coordinates into its
                    // local space. For example, with left 20 and zoneArray[0] 50, chromeRect.left
                    // becomes 30.
                    val offsetX = toolbar.zoneHighlight.left.toFloat()
                    val offsetY = toolbar.zoneHighlight.top.toFloat()
                    val chromeRect = RectF(zoneArray[0] - offsetX, zoneArray[1] - offsetY, zoneArray[2] - offsetX, zoneArray[3] - offsetY)
                    val topRect = RectF(zoneArray[4] - offsetX, zoneArray[5] - offsetY, zoneArray[6] - offsetX, zoneArray[7] - offsetY)
                    val bottomRect = RectF(zoneArray[8] - offsetX, zoneArray[9] - offsetY, zoneArray[10] - offsetX, zoneArray[11] - offsetY)
                    toolbar.zoneHighlight.chromeRect.set(chromeRect)
                    toolbar.zoneHighlight.topRect.set(topRect)
                    toolbar.zoneHighlight.bottomRect.set(bottomRect)
                    // Left and right rects are emptied so that only the three given zones remain
                    // set.
                    toolbar.zoneHighlight.leftRect.setEmpty()
                    toolbar.zoneHighlight.rightRect.setEmpty()
                    toolbar.zoneHighlight.invalidate()
                    toolbar.zoneHighlight.leftRect.setEmpty()
                    toolbar.zoneHighlight.rightRect.setEmpty()
                    }
            }

            5 -> {
                val manager = target as BrowserManager
                val editText = argument as EditText
                // The keyboard is requested only for a field still attached to a window, and the
                // service's context supplies the input method manager.
                if (editText.isAttachedToWindow) {
                      val imm = manager.service.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                      imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            }

            6 -> {
                 val manager = target as BrowserManager
                    val popupLayout = argument as LinearLayout
                    // Removal happens only if this popup is still the manager's current one, so a
                    // popup that has since been replaced is left alone.
                    if (manager.searchPopup === popupLayout) {
                manager.removeSearchPopup()
            }
            }

            // Case 10 forwards an exception to the credential callback.
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as CredentialManagerCallback<Any?, Exception>
                val exception = argument as Exception
                 callback.onError(exception)
            }

            20 -> {
              (target as FeatureConfigActivity).let {
                    val p = (argument as SharedPreferences)
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background. The toast is then shown with 3000 as its duration argument.
                    p.edit().putBoolean("touchpen_mode", true).apply()
                    OverlayToastUtil.showOverlayToast(it.applicationContext, it.getString(R.string.pen_only_enabled), 3000)
                }
            }

            21 -> {
                // Both layouts have their icon colours reset through the activity's static helper.
                FeatureConfigActivity.resetIconColors(target as LinearLayout)
                FeatureConfigActivity.resetIconColors(argument as LinearLayout)
            }

             22 -> {
                val card = target as View
                val action = argument as UiAnimationRunnable
                // Scale and alpha are restored to 1 before the follow-up action runs, so it starts
                // from the card's normal look.
                card.scaleX = 1f
                card.scaleY = 1f
                card.alpha = 1f
                action.run()
            }

            23 -> {
                (target as FeatureConfigActivity).let {
                    val value = argument as String
                    // Each known key scrolls to and pulses its settings box, and an unknown string
                    // does nothing.
                    when (value) {
                        "bottom_popup_settings" -> it.scrollToAndPulse(R.id.box_bottom_popup_settings)
                        "floating_ball_settings" -> it.scrollToAndPulse(R.id.box_floating_ball_settings)
                        "stylus_settings" -> it.scrollToAndPulse(R.id.box_stylus_settings)
                        "canvas_settings" -> it.scrollToAndPulse(R.id.box_canvas_settings)
                        "rec_settings" -> it.scrollToAndPulse(R.id.box_rec_settings)
                        "keyboard_settings" -> it.scrollToAndPulse(R.id.box_keyboard_settings)
                        "ai_config" -> it.scrollToAndPulse(R.id.box_AI_settings)
                        "toolbar_settings" -> it.scrollToAndPulse(R.id.box_tools_settings)
                    }
                }
            }

            24 -> {
                val view = target as View?
                val tag = argument as String
                 if (view != null) {
                    // The slide distance is the view's height, or 1000 when the view has no height
                    // yet. For example, a view 640 high moves down 640 over 300 ms.
                    val screenHeight = view.height.takeIf { it > 0 }?.toFloat() ?: 1000f
                       // When the slide ends, a ScreenRecordTask built from the tag and 0 runs.
                       view.animate().translationY(screenHeight).setDuration(300).withEndAction(ScreenRecordTask(tag, 0)).start()
                } else {
                    // With no view, the floating view for the tag is removed at once, without
                    // animation.
                    FloatWindowUtils.removeFloatView(tag)
                }
            }

            25 -> {
              (target as Dialog).let { dialog ->
                    val activity = argument as Activity
                    // The dialog is dismissed before the accessibility settings screen is
                    // launched. A failure to launch is only printed, not rethrown.
                    dialog.dismiss()
                    try {
                        activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                    } catch(e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            26 -> {
            (target as View).let { view ->
                val wm = argument as WindowManager
                (view.layoutParams as WindowManager.LayoutParams).apply {
                    // Clearing FLAG_NOT_FOCUSABLE lets the window take focus, and ADJUST_RESIZE
                    // lets it resize for the keyboard. This needs the view's params to be
                    // WindowManager.LayoutParams, as for a view added through a WindowManager.
                    flags = flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
                    softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    // updateViewLayout applies the changed params to the already attached view.
                    wm.updateViewLayout(view, this)
                }
            }
            }

            27 -> {
            (target as? View)?.let { checkedView ->
                @Suppress("UNCHECKED_CAST")
                val checkboxes = argument as Array<View>
                // Only the first three checkboxes are scanned, so the array needs at least three
                // entries, and the first selected one wins.
                var parentContent: View? = null

                for (i in 0..2) {
                    val selectedBox = checkboxes[i]
                    if (selectedBox.isSelected) {
                        parentContent = selectedBox
                        break
                    }
                }

                // With no box selected nothing is posted. Otherwise a LayoutSyncRunnable built
                // from the checked view, the selected box and 1 runs on that box's queue.
                if (parentContent != null) {
                    parentContent.post(LayoutSyncRunnable(checkedView, parentContent, 1))
                }
            }
            }

            28 -> {
                val foldView = target as CubeNetFoldView
                val tabs = argument as Array<TextView?>
                val fixedFaceIndex = foldView.fixedFaceIndex
                // 前 6 个标签对应立方体的各个面，选中的面高亮显示
                for (i in 0 until 6) {
                    // tabs needs at least seven entries, and null tabs are skipped.
                    val tab = tabs[i]
                    if (tab != null) {
                        val selected = fixedFaceIndex == i
                        tab.setBackgroundResource(if (selected) R.drawable.bg_tab_selected else R.drawable.bg_tab_unselected)
                        tab.setTextColor(if (selected) 0xFF42A5F5.toInt() else 0xFF888888.toInt())
                    }
                }
                // 第 7 个标签在没有固定面时高亮
                val freeTab = tabs[6]
                if (freeTab != null) {
                    // A fixedFaceIndex of -1 means no face is fixed, which selects this tab. For
                    // example, index 2 selects the third tab and leaves this one unselected.
                    val selected = fixedFaceIndex == -1
                    freeTab.setBackgroundResource(if (selected) R.drawable.bg_tab_selected else R.drawable.bg_tab_unselected)
                    freeTab.setTextColor(if (selected) 0xFF42A5F5.toInt() else 0xFF888888.toInt())
                }
            }

            else -> {
              (target as SeekBar?)?.progress = 100
            (argument as CubeNetFoldView).apply {
                // For any other caseIndex, a non-null SeekBar is set to 100 and the fold view's
                // progress to 0f.
                setFoldProgress(0f)
            }
            }
        }
    }
    }
