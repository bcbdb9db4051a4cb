/*
 * Handles clicks on the floating calculator, with the mode picking the action: 0 and 2 toggle the
 * float window (2 adds haptic feedback), 1 closes it and resets the calculator, and 3 or any other
 * value opens the unit selector for the first or second unit label.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.service.CalculatorManager;
import com.welsarex.miu.util.FloatWindowUtils;

public final class CalculatorClickListener implements View.OnClickListener {
    public final int mode;
    public final CalculatorManager manager;

    public CalculatorClickListener(CalculatorManager calculatorManager, int i) {
        this.mode = i;
        this.manager = calculatorManager;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CalculatorManager calculatorManager = this.manager;
        switch (this.mode) {
            case 0:
                String[][] strArr = CalculatorManager.lengthUnits;
                calculatorManager.toggleFloatWindow();
                return;
            case 1:
                String[][] strArr2 = CalculatorManager.lengthUnits;
                view.performHapticFeedback(1);
                // The view is removed by its key, then the references and expression state are
                // cleared so the next open starts empty; updateDisplay runs after the reset so the
                // display shows the cleared state.
                FloatWindowUtils.removeFloatView("calculatorFloatWindow");
                calculatorManager.floatView = null;
                calculatorManager.expanded = false;
                calculatorManager.expression.setLength(0);
                calculatorManager.bracketDepth = 0;
                calculatorManager.updateDisplay();
                // The optional dragHandler task runs last, after the state is reset, and is
                // skipped when null.
                BackKeyToolbarRefreshTask floatingBallTask3 = calculatorManager.dragHandler;
                if (floatingBallTask3 != null) {
                    floatingBallTask3.run();
                    return;
                }
                return;
            case 2:
                String[][] strArr3 = CalculatorManager.lengthUnits;
                view.performHapticFeedback(1);
                calculatorManager.toggleFloatWindow();
                return;
            case 3:
                String[][] strArr4 = CalculatorManager.lengthUnits;
                view.performHapticFeedback(1);
                // The slot number 1 or 2 tells showUnitSelector which of the two unit labels it is
                // changing.
                calculatorManager.showUnitSelector(calculatorManager.unit1Label, 1);
                return;
            default:
                String[][] strArr5 = CalculatorManager.lengthUnits;
                view.performHapticFeedback(1);
                calculatorManager.showUnitSelector(calculatorManager.unit2Label, 2);
                return;
        }
    }
}
