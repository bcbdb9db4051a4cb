/*
 * One click listener class serves five pickers, chosen by mode: a calculator unit choice (0),
 * fixing a cube face (1), selecting a floating-ball tool (2), a shared single-choice index (3) and
 * adding a tool button to a grid (any other mode). The meaning of target, data and extra changes
 * with the mode, and each branch casts them, so a listener built with objects of the wrong types
 * throws ClassCastException on click. Every branch first gives haptic feedback and then acts on
 * the stored index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.service.CalculatorManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.SquareButton;
import com.welsarex.miu.view.CubeNetFoldView;

import java.util.ArrayList;
import java.util.List;

public final class IndexPickClickListener implements View.OnClickListener
{
    public final int mode;
    /**
     * Main object acted on. Its type depends on mode: calculator manager, cube view, int holder
     * array or service.
     */
    public final Object target;
    public final int index;
    /**
     * Together with extra, holds mode-specific payloads: label strings, callbacks, a button list
     * or a grid.
     */
    public final Object data;
    public final Object extra;
    
    /**
     * Mode 3 constructor. target is a one-element array holding the currently picked index, and
     * data and extra are one-element arrays of callbacks run when that index changes. Because they
     * are arrays, several listeners can share and overwrite the same state.
     */
    public IndexPickClickListener(final int index, final int[] target, final Runnable[] data, final Runnable[] extra) {
        this.mode = 3;
        this.index = index;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 1: {
                final CubeNetFoldView cubeNetFoldView = (CubeNetFoldView)this.target;
                final ActionRunnable actionRunnable = (ActionRunnable)this.data;
                final Runnable cubeUpdateTask = (Runnable)this.extra;
                final Context applicationContext = FloatingBallService.context;
                // 1 is HapticFeedbackConstants.VIRTUAL_KEY. The same feedback opens every branch.
                view.performHapticFeedback(1);
                // The face index is set before both callbacks run, so they see the new face.
                cubeNetFoldView.setFixedFaceIndex(this.index);
                actionRunnable.run();
                cubeUpdateTask.run();
                return;
            }
            case 3: {
                final int[] array = (int[])this.target;
                final Runnable[] array2 = (Runnable[])this.data;
                final Runnable[] array3 = (Runnable[])this.extra;
                final Context applicationContext2 = FloatingBallService.context;
                view.performHapticFeedback(1);
                // Clicking the already picked index does nothing, so the callbacks run only on a
                // real change. For example, with array[0] == 2, clicking index 2 returns at once,
                // while index 4 stores 4 and then runs both callbacks.
                if (this.index != array[0]) {
                    array[0] = this.index;
                    array2[0].run();
                    array3[0].run();
                }
                return;
            }
            case 0: {
                // Mode 0: data and extra are two strings, shown joined by a space on the label of
                // unit slot 1 or 2 as chosen by index. Any other index updates no label but still
                // closes the selector and converts.
                final CalculatorManager calculatorManager = (CalculatorManager)this.target;
                final String s = (String)this.data;
                final String s2 = (String)this.extra;
                final String[][] unitTable = calculatorManager.currentUnitTable();
                view.performHapticFeedback(1);
                if (this.index == 1 && calculatorManager.unit1Label != null) {
                    calculatorManager.unit1Label.setText((CharSequence)(s + " " + s2));
                }
                else if (this.index == 2 && calculatorManager.unit2Label != null) {
                    calculatorManager.unit2Label.setText((CharSequence)(s + " " + s2));
                }
                // Closes the unit selector overlay, then recomputes the conversion with the units
                // now shown.
                FloatWindowUtils.removeFloatView("calculatorUnitSelector");
                calculatorManager.convertValue(1);
                if (calculatorManager.firstValueInput != null) {
                    calculatorManager.firstValueInput.requestFocus();
                    final Editable text = calculatorManager.firstValueInput.getText();
                    // Puts the caret at the end of the first input so typing appends. This is
                    // skipped when getText() returns null.
                    if (text != null) {
                        calculatorManager.firstValueInput.setSelection(text.length());
                    }
                }
                return;
            }
            case 2: {
                // Mode 2: data is the list of tool buttons and extra is the clicked one.
                // clearSelection runs on the list before the clicked button gets the select
                // drawable as its foreground, and only then is the service told which index was
                // chosen.
                final FloatingBallService floatingBallService = (FloatingBallService)this.target;
                final List list = (List)this.data;
                final SquareButton squareButton2 = (SquareButton)this.extra;
                final Context applicationContext3 = FloatingBallService.context;
                view.performHapticFeedback(1);
                FloatingBallService.clearSelection(list);
                squareButton2.setForeground(FloatingBallService.context.getDrawable(R.drawable.circle_shape_select));
                floatingBallService.onToolSelected(this.index);
                return;
            }
            default: {
                // Default mode: data is the grid and extra is the list of active tool buttons.
                // Nothing is added when canAddTool refuses the index.
                final FloatingBallService floatingBallService = (FloatingBallService)this.target;
                final ViewGroup gridLayout = (GridLayout)this.data;
                final ArrayList<SquareButton> buttons = (ArrayList<SquareButton>)this.extra;
                final Context applicationContext4 = FloatingBallService.context;
                view.performHapticFeedback(1);
                if (!FloatingBallService.canAddTool(this.index, FloatingBallService.context)) {
                    return;
                }
                // Reuse the first hidden button in the grid before inflating a new one
                SquareButton squareButton3 = null;
                for (int i = 0; i < gridLayout.getChildCount(); i++) {
                    final View child = gridLayout.getChildAt(i);
                    // Only INVISIBLE (4) SquareButtons qualify; GONE, visible and non-button
                    // children are skipped.
                    if (child instanceof SquareButton && child.getVisibility() == 4) {
                        squareButton3 = (SquareButton)child;
                        break;
                    }
                }
                if (squareButton3 == null) {
                    // The view is inflated with attachToRoot false, so the grid's layout params
                    // apply but the view is not attached yet; addView on the next line attaches
                    // it.
                    squareButton3 = (SquareButton)LayoutInflater.from(FloatingBallService.context).inflate(R.layout.item_color_button_tool, gridLayout, false);
                    gridLayout.addView((View)squareButton3);
                }
                // Resets the button's look: a grey tint on the background if it has one, no
                // foreground (clearing any selection drawable), then VISIBLE (0).
                final int color = Color.parseColor("#CCCCCC");
                final Drawable background = ((View)squareButton3).getBackground();
                if (background != null) {
                    background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                ((View)squareButton3).setForeground((Drawable)null);
                ((View)squareButton3).setVisibility(0);
                // The button joins the list even when the index matches none of the cases below.
                buttons.add(squareButton3);
                // Indices 1 to 5 and 7 to 9 have cases. For any other index, such as 6, the button
                // is shown and listed, but no service field is set and updateToolButton is not
                // called.
                switch (this.index) {
                    case 9: {
                        floatingBallService.toolButton9 = squareButton3;
                        floatingBallService.updateToolButton(9);
                        break;
                    }
                    case 8: {
                        floatingBallService.toolButton8 = squareButton3;
                        floatingBallService.updateToolButton(8);
                        break;
                    }
                    case 7: {
                        floatingBallService.toolButton7 = squareButton3;
                        floatingBallService.updateToolButton(7);
                        break;
                    }
                    case 5: {
                        floatingBallService.toolButton5 = squareButton3;
                        floatingBallService.updateToolButton(5);
                        break;
                    }
                    case 4: {
                        floatingBallService.toolButton4 = squareButton3;
                        floatingBallService.updateToolButton(4);
                        break;
                    }
                    case 3: {
                        floatingBallService.toolButton3 = squareButton3;
                        floatingBallService.updateToolButton(3);
                        break;
                    }
                    case 2: {
                        floatingBallService.toolButton2 = squareButton3;
                        floatingBallService.updateToolButton(2);
                        break;
                    }
                    case 1: {
                        floatingBallService.toolButton1 = squareButton3;
                        floatingBallService.updateToolButton(1);
                        break;
                    }
                }
                return;
            }
        }
    }
    
    /**
     * General constructor. Note that its argument order (index, mode, target, data, extra) differs
     * from the other two constructors.
     */
    public IndexPickClickListener(final int index, final int mode, final Object target, final Object data, final Object extra) {
        this.mode = mode;
        this.target = target;
        this.index = index;
        this.data = data;
        this.extra = extra;
    }
    
    /**
     * Constructor for tool selection (mode 2).
     */
    public IndexPickClickListener(final FloatingBallService target, final List data, final SquareButton extra, final int index) {
        this.mode = 2;
        this.target = target;
        this.data = data;
        this.extra = extra;
        this.index = index;
    }
}
