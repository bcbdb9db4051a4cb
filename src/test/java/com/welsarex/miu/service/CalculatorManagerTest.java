package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
