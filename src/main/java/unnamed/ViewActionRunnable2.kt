/*
 * Lets one Runnable class stand in for many short UI callbacks. The constructor stores a target
 * object and an integer action code, and run() switches on the code, casts the target to the type
 * that branch expects and performs one step on it. Most branches hide, dismiss, scroll or redraw
 * views, or forward to another object's run or callback method. The caller must pair each code
 * with a matching target type; a mismatched pair fails with a ClassCastException only when run()
 * executes, not at construction.
 */
package unnamed

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.Toast

import androidx.activity.ComponentActivity

import com.welsarex.miu.R
import com.welsarex.miu.activity.AnalysisRecordsActivity
import com.welsarex.miu.activity.ResponseRunnable
import com.welsarex.miu.activity.DeleteAccountActivity
import com.welsarex.miu.activity.FloatInputActivity
import com.welsarex.miu.util.DialogUtils
import com.welsarex.miu.view.BrowserColorPicker
import com.welsarex.miu.view.BrowserEraserModeBar
import com.welsarex.miu.view.BrowserHighlighterModeBar
import com.welsarex.miu.view.BrowserLaserModeBar
import com.welsarex.miu.view.ConeSectionView
import com.welsarex.miu.view.Cube3DView
import com.welsarex.miu.view.CylinderSectionView
import com.welsarex.miu.view.TriangularPrismSectionView

import java.util.function.Consumer

import kotlin.jvm.internal.Ref

// Runs one of several small UI actions on `target`, selected by `action`.
class ViewActionRunnable2(val target: Any, val action: Int) : Runnable {
    /**
     * Each branch begins with an unchecked cast of target. Codes with no branch of their own, such
     * as 6, 9, 10, 11, 13 or anything above 28, fall to the else branch and therefore need a
     * Cube3DView target.
     */
    override fun run() {
        when (action) {
            0 -> {val activity = target as AnalysisRecordsActivity
                activity.`loadingBar`.visibility = View.GONE
                activity.`emptyView`.visibility = View.VISIBLE}
            1 -> {val task = target as BrowserViewTask
                task.run()}
            2 -> {val picker = target as BrowserColorPicker
                // Slides the indicator by its own current width when the grid tab is not selected,
                // and back to 0 when it is; with a width of 120 px, translationX becomes 120f.
                picker.selectionIndicator.translationX = if (!picker.gridTabSelected) picker.selectionIndicator.width.toFloat() else 0f}
            3 -> {val bar = target as BrowserEraserModeBar
                bar.refreshModeButtons()}
            4 -> {val bar = target as BrowserHighlighterModeBar
                bar.refreshModeButtons()}
            5 -> {val bar = target as BrowserLaserModeBar
                bar.refreshModeButtons()}
            7 -> {val dialog = target as ProgressDialog
                dialog.dismiss()}
            8 -> {val activity = target as ComponentActivity
                activity.invalidateMenu()}
            12 -> {val holder = target as Ref.ObjectRef<*>
                // The holder's element is read when run() executes, so whatever function was last
                // stored in it is the one called; a null element makes this branch do nothing.
                val run = holder.`element` as Function0<*>?
                if (run != null) {
                    run.`invoke`()
                }}
            14 -> {val activity = target as DeleteAccountActivity
                val code:String = EditTextUtil.getTrimmedText(activity.`codeInput`)
                // Whitespace-only input trims to empty and gets the hint toast instead of the
                // dialog.
                if (code.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.hint_enter_code), Toast.LENGTH_SHORT).show()
                } else {
                    // The entered code is handed to ResponseRunnable with action 7, which serves
                    // as the confirm action of the two-button dialog; nothing is deleted here.
                    DialogUtils.showDialogWithButtons(activity,
                        activity.getString(R.string.dialog_title_delete),
                        activity.getString(R.string.dialog_message_delete),
                        activity.getString(R.string.dialog_cancel),
                        activity.getString(R.string.dialog_confirm_delete),
                        ResponseRunnable(activity, 7, code),
                        true
                    )
                }}
            15 -> {val button = target as Button
                button.performClick()}
            16 -> {val scrollView = target as HorizontalScrollView
                // Scrolls to the right edge of the content.
                scrollView.fullScroll(View.FOCUS_RIGHT)}
            17 -> {val deleteAction = target as ResponseRunnable
                deleteAction.run()}
            18 -> {val popup = target as PopupWindow
                // Dismiss is called only while the popup is showing.
                if (popup.isShowing()) {
                    popup.dismiss()}}
            19 -> {val consumer = target as Consumer<String>
               consumer.accept("")}
            20 -> {val activity = target as FloatInputActivity
                // getSystemService is cast to a nullable type, so a missing service skips the
                // keyboard request instead of throwing.
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null) {
                    imm.showSoftInput(activity.`input`, InputMethodManager.SHOW_IMPLICIT)}}
            21 -> {val activity = target as Activity
                try {
                    // startActivity throws when no activity handles the settings intent; the catch
                    // shows the failure toast instead of the guidance toast.
                    activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                    Toast.makeText(activity, activity.getString(R.string.enable_accessibility_toast), Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    Toast.makeText(activity, activity.getString(R.string.open_accessibility_failed), Toast.LENGTH_SHORT).show()
                }}
            22 -> {val layout = target as LinearLayout
                // Uses the current laid-out size, so a 300 × 200 layout gets its pivot at (150f,
                // 100f); before layout both values are 0.
                layout.`pivotX` = layout.`width`.toFloat() / 2
                layout.`pivotY` = layout.`height`.toFloat() / 2}
            23 -> {val view = target as ConeSectionView
                // Resets the view's angles to fixed values, then invalidate() schedules a redraw
                // so the change shows.
                view.rotationAngle = -0.25f
                view.tiltAngle = 0.25f
                view.invalidate()}
            24 -> {val view = target as CylinderSectionView
                view.rotationAngle = -0.25f
                view.tiltAngle = 0.25f
                view.invalidate()}
            25 -> {val view = target as TriangularPrismSectionView
                view.spinAngle = -0.25f
                view.tiltAngle = 0.25f
                view.invalidate()}
            26 -> {val flags = target as BooleanArray
                flags[0] = false}
            27 -> {val listener = target as ScrollTabSyncListener
                listener.onScrollChanged()}
            28 -> {val toggle = target as Switch
                toggle.isChecked = false}
            else -> {val view = target as Cube3DView
                // Same reset as the section views, but applied to the cube's rotation and tilt.
                view.rotation = 0f
                view.tilt = 0.3f
                view.invalidate()}
        }
    }
}
