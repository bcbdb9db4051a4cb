package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CalculatorManagerTest {

    @Test
    public void lengthConversionGivesRightNumber() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        CalculatorManager manager = new CalculatorManager(service);
        manager.firstValueInput = new EditText(service);
        manager.secondValueInput = new EditText(service);
        manager.unit1Label = new TextView(service);
        manager.unit2Label = new TextView(service);
        manager.conversionMode = 0;
        manager.unit1Label.setText("千米 km");
        manager.unit2Label.setText("米 m");
        manager.firstValueInput.setText("2.5");

        manager.convertValue(1);

        assertEquals(2500.0, Double.parseDouble(manager.secondValueInput.getText().toString()), 1e-9);
    }

    /** The window's conversion tabs switch the table: 100 °C is 212 °F, 255 DEC is 11111111 BIN. */
    @Test
    public void conversionTabsSwitchTheTable() {
        CalculatorManager manager = new CalculatorManager(Robolectric.buildService(FloatingBallService.class).get());
        manager.showFloatWindow();
        EditText first = manager.floatView.findViewById(com.welsarex.miu.R.id.et_conversion_value1);
        EditText second = manager.floatView.findViewById(com.welsarex.miu.R.id.et_conversion_value2);

        manager.floatView.findViewById(com.welsarex.miu.R.id.btn_conversion_temperature).performClick();
        first.setText("100");
        assertEquals("212", second.getText().toString());

        manager.floatView.findViewById(com.welsarex.miu.R.id.btn_conversion_radix).performClick();
        first.setText("255");
        assertEquals("11111111", second.getText().toString());
    }

    /** 计算 shows only its keys: the nine unit buttons stand in 换算's row and show once 换算 is picked. */
    @Test
    public void unitRowShowsOnlyInConversion() {
        CalculatorManager manager = new CalculatorManager(Robolectric.buildService(FloatingBallService.class).get());
        manager.showFloatWindow();
        View length = manager.floatView.findViewById(R.id.btn_conversion_length);
        View radix = manager.floatView.findViewById(R.id.btn_conversion_radix);
        assertFalse("no unit among the keys in 计算", length.isShown() || radix.isShown());

        manager.floatView.findViewById(R.id.tv_convert).performClick();
        assertTrue("the unit row in 换算", length.isShown() && radix.isShown());
    }

    /** The window moves by its drag handle (the header row) from its first opening on. */
    @Test
    public void handleDragsTheWindow() {
        CalculatorManager manager = new CalculatorManager(Robolectric.buildService(FloatingBallService.class).get());
        manager.showFloatWindow();
        android.view.View handle = manager.floatView.findViewById(com.welsarex.miu.R.id.drag_handle);
        int y = manager.layoutParams.y;
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 100}, {android.view.MotionEvent.ACTION_MOVE, 300}, {android.view.MotionEvent.ACTION_UP, 300}}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, e[0], 100, e[1], 0);
            handle.dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals(y + 200, manager.layoutParams.y);
    }

    @Test
    public void equalsKeyComputesExpression() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        CalculatorManager manager = new CalculatorManager(service);
        // The trailing operator is dropped: "(2+1)!*7-" is 3! * 7 = 42.
        manager.expression.append("(2+1)!*7-");

        new unnamed.CalculatorTask(manager, 24).run();

        assertEquals("42", manager.expression.toString());
    }

    /**
     * At night the calculator reads in the service's FloatWindowTheme: the unselected tab 换算 on the window's ground, a
     * unit's white name on its key; switched to day while the ball runs, the toolbar takes the theme again: 换算 reads by day.
     */
    @Test
    @Config(qualifiers = "+night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calculatorReadsAtNight() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).create().get();
        service.openToolWindow("calculator");
        View window = service.calculatorManager.floatView;
        TextView convert = window.findViewById(R.id.tv_convert);
        assertTrue("换算 on the window's ground", FloatingBallServiceTest.readsOn(convert, (View) convert.getParent().getParent().getParent()));
        convert.performClick();
        window.findViewById(R.id.tv_conversion_unit1).performClick();
        TextView unit = (TextView) ((ViewGroup) FloatWindowUtils.getFloatView("calculatorUnitSelector").findViewById(R.id.unit_container)).getChildAt(0);
        assertTrue("a unit on its key", FloatingBallServiceTest.readsOn(unit, unit));

        window.findViewById(R.id.btn_calculator_close).performClick();
        RuntimeEnvironment.setQualifiers("+notnight");
        service.showToolbar();
        service.openToolWindow("calculator");
        convert = service.calculatorManager.floatView.findViewById(R.id.tv_convert);
        assertTrue("换算 by day", FloatingBallServiceTest.readsOn(convert, (View) convert.getParent().getParent().getParent()));
    }

    /** π then 2 is π × 2. */
    @Test
    public void piBeforeADigitMultiplies() {
        CalculatorManager manager = new CalculatorManager(Robolectric.buildService(FloatingBallService.class).get());
        assertEquals("6.283185", CalculatorManager.formatResult(manager.computeExpression("\u03c02")));
    }

    /** 12345 × 10000 keeps its exponent when cut to 8 characters. */
    @Test
    public void largeResultKeepsItsExponent() {
        assertEquals("1.234E+8", CalculatorManager.formatResult(new java.math.BigDecimal(12345).multiply(new java.math.BigDecimal(10000))));
    }

    /** The root of a function takes the function's value: √sin(30) in degrees is √0.5. */
    @Test
    public void rootOfAFunctionTakesItsValue() {
        CalculatorManager manager = new CalculatorManager(Robolectric.buildService(FloatingBallService.class).get());
        assertEquals("0.707106", CalculatorManager.formatResult(manager.computeExpression("\u221asin(30)")));
    }

    /** A bracket typed inside a call leaves the call open, so = closes it: sin((30) is sin 30° = 0.5. */
    @Test
    public void bracketInsideACallKeepsTheCallOpen() {
        CalculatorManager manager = new CalculatorManager(Robolectric.buildService(FloatingBallService.class).get());
        manager.appendFunction("sin");
        manager.appendBracket('(');
        manager.expression.append("30");
        manager.appendBracket(')');

        new unnamed.CalculatorTask(manager, 24).run();

        assertEquals("0.5", manager.expression.toString());
    }

    /** 换算: the point key in an empty field gives "0." with the caret after the point, so 5 then reads 0.5. */
    @Test
    public void pointKeyInEmptyConversionFieldPutsTheCaretAfterThePoint() {
        CalculatorManager manager = new CalculatorManager(Robolectric.buildService(FloatingBallService.class).get());
        manager.showFloatWindow();
        manager.floatView.findViewById(R.id.tv_convert).performClick();
        EditText first = manager.floatView.findViewById(R.id.et_conversion_value1);
        first.setText("");

        manager.floatView.findViewById(R.id.btn_decimal).performClick();
        manager.floatView.findViewById(R.id.btn_num_5).performClick();

        assertEquals("0.5", first.getText().toString());
    }
}
