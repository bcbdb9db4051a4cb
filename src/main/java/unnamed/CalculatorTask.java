/*
 * Performs one calculator key or window action against a shared CalculatorManager, chosen by the
 * action code given at construction. Most cases edit the manager's expression StringBuilder in
 * place and finish with updateDisplay so the screen follows the buffer; bracketDepth, degreeMode
 * and inverseMode are further manager state read or changed here. When a conversion view is
 * visible, the point, clear and backspace actions edit the focused input field instead of the
 * expression. Errors thrown while parsing or evaluating are caught and reported through showError.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.service.CalculatorManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class CalculatorTask implements Runnable {
    /**
     * Action code selecting the switch case in run; codes outside 0 to 24 clear the expression.
     */
    public final int action;
    public final CalculatorManager calculator;

    public CalculatorTask(CalculatorManager calculator, int i) {
        this.action = i;
        this.calculator = calculator;
    }

    @Override
    public void run() {
        TextView textView;
        String str;
        StringBuilder sb;
        switch (this.action) {
            case 0:
                CalculatorManager calculatorManager = this.calculator;
                // Toggling inverse mode only relabels the sin, cos and tan keys; each label may be
                // null and is then skipped.
                calculatorManager.inverseMode = !calculatorManager.inverseMode;
                if (calculatorManager.inverseMode) {
                    TextView textView2 = calculatorManager.sinKeyLabel;
                    if (textView2 != null) {
                        textView2.setText("sin\u207b\u00b9");
                    }
                    TextView textView3 = calculatorManager.cosKeyLabel;
                    if (textView3 != null) {
                        textView3.setText("cos\u207b\u00b9");
                    }
                    TextView textView4 = calculatorManager.tanKeyLabel;
                    if (textView4 != null) {
                        textView4.setText("tan\u207b\u00b9");
                    }
                } else {
                    TextView textView5 = calculatorManager.sinKeyLabel;
                    if (textView5 != null) {
                        textView5.setText("sin");
                    }
                    TextView textView6 = calculatorManager.cosKeyLabel;
                    if (textView6 != null) {
                        textView6.setText("cos");
                    }
                    TextView textView7 = calculatorManager.tanKeyLabel;
                    if (textView7 != null) {
                        textView7.setText("tan");
                    }
                }
                calculatorManager.updateDisplay();
                return;
            case 1:
                StringBuilder sb2 = this.calculator.expression;
                // In degree mode inside a trig function, a degree sign ending the text after the
                // last '(' is removed before the root sign is appended, e.g. "sin(30°" becomes
                // "sin(30√".
                if (this.calculator.degreeMode && this.calculator.isInsideTrigFunction()) {
                    String sb3 = sb2.toString();
                    int length = sb3.lastIndexOf('(');
                    if (length >= 0 && sb3.substring(length + 1).endsWith("\u00b0")) {
                        int degreeIndex = sb3.lastIndexOf("\u00b0");
                        if (degreeIndex > length) {
                            sb2.deleteCharAt(degreeIndex);
                        }
                    }
                }
                sb2.append("\u221a");
                this.calculator.updateDisplay();
                return;
            case 2:
                StringBuilder sb4 = this.calculator.expression;
                if (sb4.length() == 0) {
                    return;
                }
                char charAt = sb4.charAt(sb4.length() - 1);
                // A factorial mark only follows a complete operand: a digit, ')', π, e or a degree
                // sign; after anything else, or on an empty expression, the key does nothing and
                // the display is not refreshed.
                if (!Character.isDigit(charAt) && charAt != ')' && charAt != '\u03c0' && charAt != 'e' && charAt != '\u00b0') {
                    return;
                }
                sb4.append("!");
                this.calculator.updateDisplay();
                return;
            case 3:
                sb = this.calculator.expression;
                if (sb.length() == 0) {
                    return;
                } else {
                    char charAt2 = sb.charAt(sb.length() - 1);
                    // The inverse suffix is refused after an operator, after '(' and directly
                    // after an earlier ^(-1), so "2" becomes "2^(-1)" once and a second press
                    // leaves it unchanged.
                    if (CalculatorManager.isOperatorChar(charAt2)) {
                        return;
                    }
                    if (charAt2 == '(') {
                        return;
                    }
                    if (sb.length() >= 5 && "^(-1)".equals(sb.substring(sb.length() - 5))) {
                        return;
                    }
                    sb.append("^(-1)");
                    this.calculator.updateDisplay();
                    return;
                }
            case 4:
                StringBuilder sb5 = this.calculator.expression;
                // openPendingFunction runs before the constant is added; then, in degree mode
                // inside a trig function, the same degree-sign removal as for the root key runs so
                // π is not placed after that sign.
                this.calculator.openPendingFunction();
                if (this.calculator.degreeMode && this.calculator.isInsideTrigFunction()) {
                    String sb6 = sb5.toString();
                    int length2 = sb6.lastIndexOf('(');
                    if (length2 >= 0 && sb6.substring(length2 + 1).endsWith("\u00b0")) {
                        int degreeIndex2 = sb6.lastIndexOf("\u00b0");
                        if (degreeIndex2 > length2) {
                            sb5.deleteCharAt(degreeIndex2);
                        }
                    }
                }
                sb5.append("\u03c0");
                this.calculator.updateDisplay();
                return;
            case 5:
                StringBuilder sb7 = this.calculator.expression;
                // Same steps as the π key, appending e instead.
                this.calculator.openPendingFunction();
                if (this.calculator.degreeMode && this.calculator.isInsideTrigFunction()) {
                    String sb8 = sb7.toString();
                    int length3 = sb8.lastIndexOf('(');
                    if (length3 >= 0 && sb8.substring(length3 + 1).endsWith("\u00b0")) {
                        int degreeIndex3 = sb8.lastIndexOf("\u00b0");
                        if (degreeIndex3 > length3) {
                            sb7.deleteCharAt(degreeIndex3);
                        }
                    }
                }
                sb7.append("e");
                this.calculator.updateDisplay();
                return;
            case 6:
                // After flipping the mode and its label, every sin(, cos( and tan( argument
                // already typed is rewritten: degree mode adds degree signs to standalone numbers,
                // radian mode strips all degree signs from the argument.
                this.calculator.degreeMode = !this.calculator.degreeMode;
                textView = this.calculator.degreeLabel;
                if (this.calculator.degreeMode) {
                    str = "deg";
                } else {
                    str = "rad";
                }
                if (textView != null) {
                    textView.setText(str);
                }
                StringBuilder sb9 = this.calculator.expression;
                String sb10 = sb9.toString();
                if (sb10.isEmpty()) {
                    this.calculator.updateDisplay();
                    return;
                }
                String[] strArr = new String[]{"sin", "cos", "tan"};
                StringBuilder sb11 = new StringBuilder(sb10);
                // Scanning from the end toward the start means each rewrite only changes text
                // after the current index, so positions still to be visited stay valid and inner
                // calls are rewritten before the calls that contain them.
                for (int length4 = sb11.length() - 1; length4 >= 0; length4--) {
                    for (int i3 = 0; i3 < 3; i3++) {
                        String str2 = strArr[i3].concat("(");
                        // The bounds check keeps substring from running past the end; the break
                        // below stops trying further names once one matches at this index.
                        if (str2.length() + length4 <= sb11.length() && sb11.substring(length4, str2.length() + length4).equals(str2)) {
                            int argStart = length4 + str2.length();
                            String sb12 = sb11.toString();
                            // find the bracket closing this function call
                            int argEnd = argStart;
                            // Depth starts at 1 for the function's own '('; the loop stops at the
                            // ')' that brings it to 0, or yields -1 when the call is still open,
                            // e.g. "sin(2*(3+1)" has no bracket closing sin.
                            int i4 = 1;
                            while (true) {
                                if (argEnd >= sb12.length()) {
                                    argEnd = -1;
                                    break;
                                }
                                if (sb12.charAt(argEnd) == '(') {
                                    i4++;
                                } else if (sb12.charAt(argEnd) == ')' && --i4 == 0) {
                                    break;
                                }
                                argEnd++;
                            }
                            // argEnd only ever moves up from argStart, so this only catches the -1
                            // of an unclosed call, whose argument then runs to the end of the
                            // text.
                            if (argEnd <= argStart - 1) {
                                argEnd = sb11.length();
                            }
                            if (argEnd > argStart) {
                                String substring = sb11.substring(argStart, argEnd);
                                if (!substring.isEmpty()) {
                                    if (this.calculator.degreeMode) {
                                        // mark standalone numbers of the argument as degrees
                                        StringBuilder sb13 = new StringBuilder();
                                        int i5 = 0;
                                        while (i5 < substring.length()) {
                                            // Characters other than digits and '.' are copied
                                            // unchanged; each run of digits and points is copied
                                            // as one number and then considered for a degree sign.
                                            if (!Character.isDigit(substring.charAt(i5)) && substring.charAt(i5) != '.') {
                                                sb13.append(substring.charAt(i5));
                                                i5++;
                                                continue;
                                            }
                                            int numberEnd = i5;
                                            while (numberEnd < substring.length() && (Character.isDigit(substring.charAt(numberEnd)) || substring.charAt(numberEnd) == '.')) {
                                                numberEnd++;
                                            }
                                            sb13.append(substring.substring(i5, numberEnd));
                                            // A degree sign already after the number is copied
                                            // once and skipped, so an argument that already
                                            // carries degree signs does not get a second one on
                                            // any number.
                                            boolean hasDegree = numberEnd < substring.length() && substring.charAt(numberEnd) == '\u00b0';
                                            // Only numbers at the argument start or after '+', '-'
                                            // or a '(' not opening lg, ln or log get a degree sign;
                                            // factors after '*', '/',
                                            // '^' and the like stay plain. Example: "30+2*5"
                                            // becomes "30°+2°*5".
                                            boolean standalone = i5 == 0
                                                    || substring.charAt(i5 - 1) == '+'
                                                    || substring.charAt(i5 - 1) == '-'
                                                    || (substring.charAt(i5 - 1) == '(' && !substring.substring(0, i5 - 1).matches("(?s).*(lg|ln|log)"));
                                            if (hasDegree) {
                                                sb13.append("\u00b0");
                                                numberEnd++;
                                            } else if (standalone) {
                                                sb13.append("\u00b0");
                                            }
                                            i5 = numberEnd;
                                        }
                                        substring = sb13.toString();
                                    } else {
                                        // Radian mode removes every degree sign inside the
                                        // argument, e.g. "sin(30°+2°*5)" becomes "sin(30+2*5)".
                                        substring = substring.replace("\u00b0", "");
                                    }
                                }
                                sb11.replace(argStart, argEnd, substring);
                            }
                            break;
                        }
                    }
                }
                // The rewritten copy replaces the whole expression in one step after all calls are
                // handled.
                this.calculator.expression.setLength(0);
                this.calculator.expression.append(sb11.toString());
                this.calculator.updateDisplay();
                return;
            case 7:
                this.calculator.appendInverseFunction("sin");
                return;
            case 8:
                this.calculator.appendInverseFunction("cos");
                return;
            case 9:
                this.calculator.appendInverseFunction("tan");
                return;
            case 10:
                StringBuilder sb14 = this.calculator.expression;
                if (sb14.length() == 0) {
                    return;
                }
                char charAt3 = sb14.charAt(sb14.length() - 1);
                if (CalculatorManager.isOperatorChar(charAt3)) {
                    // A trailing operator is swapped for '^', e.g. "2+" becomes "2^"; after an
                    // operand '^' is appended; after anything else, such as '(', nothing changes
                    // but the display is still refreshed.
                    sb14.setCharAt(sb14.length() - 1, '^');
                } else if (Character.isDigit(charAt3) || charAt3 == ')' || charAt3 == '\u03c0' || charAt3 == 'e' || charAt3 == '\u00b0') {
                    sb14.append('^');
                }
                this.calculator.updateDisplay();
                return;
            case 11:
                this.calculator.appendFunction("lg");
                return;
            case 12:
                this.calculator.appendFunction("ln");
                return;
            case 13:
                this.calculator.appendBracket('(');
                return;
            case 14:
                this.calculator.appendBracket(')');
                return;
            case 15:
                this.calculator.appendOperator('+');
                return;
            case 16:
                // Centres the floating window on the screen. A view not yet laid out reports zero
                // size, so it is measured with unspecified specs, and any size still zero falls
                // back to 200dp.
                int width = this.calculator.floatView.getWidth();
                int height = this.calculator.floatView.getHeight();
                if (width <= 0 || height <= 0) {
                    this.calculator.floatView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    width = this.calculator.floatView.getMeasuredWidth();
                    height = this.calculator.floatView.getMeasuredHeight();
                }
                if (width <= 0) {
                    width = this.calculator.dpToPx(200);
                }
                if (height <= 0) {
                    height = this.calculator.dpToPx(200);
                }
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.calculator.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                int statusBarHeight = this.calculator.statusBarHeight();
                WindowManager.LayoutParams params = this.calculator.layoutParams;
                // E.g. a 1080 by 2400 screen and a 600 by 600 view give x = 240 and y = 900; y is
                // never below the status bar height, so a view taller than the screen starts just
                // under the status bar.
                params.x = (displayMetrics.widthPixels - width) / 2;
                params.y = Math.max(statusBarHeight, (displayMetrics.heightPixels - height) / 2);
                // layoutParams already holds the new position, so a failed updateViewLayout is
                // ignored without undoing it.
                try {
                    this.calculator.windowManager.updateViewLayout(this.calculator.floatView, this.calculator.layoutParams);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 17:
                this.calculator.appendOperator('-');
                return;
            case 18:
                this.calculator.appendOperator('*');
                return;
            case 19:
                this.calculator.appendOperator('/');
                return;
            case 20:
                // In the conversion view the point only goes into the focused field when it has no
                // point yet; an empty field becomes "0.", and the two other branches differ only
                // in taking the tail from selectionEnd or from the caret position.
                if (this.calculator.isConversionVisible()) {
                    EditText focusedInput = this.calculator.focusedInput();
                    if (focusedInput != null) {
                        String obj = focusedInput.getText().toString();
                        if (!obj.contains(".")) {
                            int selectionStart = focusedInput.getSelectionStart();
                            int selectionEnd = focusedInput.getSelectionEnd();
                            if (selectionStart != selectionEnd) {
                                StringBuilder prefix = new StringBuilder();
                                CommonUtils.appendRangeAndSuffix(0, selectionStart, obj, ".", prefix);
                                obj = CommonUtils.appendSubstringFrom(selectionEnd, obj, prefix);
                            } else if (obj.isEmpty()) {
                                obj = "0.";
                            } else {
                                StringBuilder prefix = new StringBuilder();
                                CommonUtils.appendRangeAndSuffix(0, selectionStart, obj, ".", prefix);
                                obj = CommonUtils.appendSubstringFrom(selectionStart, obj, prefix);
                            }
                            focusedInput.setText(obj);
                            // The caret goes just after the new point.
                            focusedInput.setSelection(obj.indexOf('.') + 1);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // For the expression, the current number is the text after the last operator
                // character; a second point in it is refused and an empty number gets a leading
                // zero, e.g. "12+" becomes "12+0." while "3.5" stays unchanged.
                this.calculator.openPendingFunction();
                sb = this.calculator.expression;
                int length8 = sb.length() - 1;
                while (length8 >= 0 && !CalculatorManager.isOperatorChar(sb.charAt(length8))) {
                    length8--;
                }
                String substring2 = sb.substring(length8 + 1);
                if (substring2.contains(".")) {
                    return;
                }
                if (substring2.isEmpty()) {
                    sb.append("0");
                }
                sb.append('.');
                this.calculator.updateDisplay();
                return;
            case 21:
                StringBuilder sb15 = this.calculator.expression;
                if (sb15.length() == 0) {
                    return;
                }
                // The text from findTokenStart to the end must parse as a BigDecimal and is
                // divided by 100 at scale 10 rounding half up, e.g. 50 gives 0.5000000000 before
                // formatResult; a negative start means nothing to convert, and text such as π or a
                // degree sign makes the parse throw and shows the error.
                int numberStart = this.calculator.findTokenStart();
                if (numberStart < 0) {
                    return;
                }
                try {
                    String formatResult = CalculatorManager.formatResult(new BigDecimal(sb15.substring(numberStart)).divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_UP));
                    sb15.replace(numberStart, sb15.length(), formatResult);
                    this.calculator.updateDisplay();
                    return;
                } catch (Exception unused2) {
                    this.calculator.showError();
                    return;
                }
            case 22:
                // Clear empties only the focused field in the conversion view; otherwise it resets
                // the expression and bracketDepth together so they stay in step.
                if (this.calculator.isConversionVisible()) {
                    textView = this.calculator.focusedInput();
                    if (textView != null) {
                        textView.setText("");
                        return;
                    }
                    return;
                }
                this.calculator.expression.setLength(0);
                this.calculator.bracketDepth = 0;
                this.calculator.updateDisplay();
                return;
            case 23:
                // In the conversion view backspace removes the selected text, or the single
                // character before the caret; at the start of the field or in an empty field it
                // does nothing. The caret is put back where the removed text began.
                if (this.calculator.isConversionVisible()) {
                    EditText focusedInput2 = this.calculator.focusedInput();
                    if (focusedInput2 != null) {
                        int selectionStart2 = focusedInput2.getSelectionStart();
                        int selectionEnd2 = focusedInput2.getSelectionEnd();
                        String obj2 = focusedInput2.getText().toString();
                        if (!obj2.isEmpty()) {
                            if (selectionStart2 != selectionEnd2) {
                                obj2 = obj2.substring(0, selectionStart2) + obj2.substring(selectionEnd2);
                            } else if (selectionStart2 <= 0) {
                                return;
                            } else {
                                selectionStart2--;
                                obj2 = obj2.substring(0, selectionStart2) + obj2.substring(selectionStart2 + 1);
                            }
                            focusedInput2.setText(obj2);
                            focusedInput2.setSelection(selectionStart2);
                            return;
                        }
                        return;
                    }
                    return;
                }
                StringBuilder sb16 = this.calculator.expression;
                if (sb16.length() == 0) {
                    return;
                }
                int exprLength = sb16.length();
                int lastIndex = exprLength - 1;
                char lastChar = sb16.charAt(lastIndex);
                // A trailing degree sign is kept while its number loses digits: the scan walks
                // left past characters that are neither digits, '.', brackets nor operators, and
                // reaching a bracket or operator first removes just the sign.
                if (lastChar == '\u00b0') {
                    int beforeDegree = exprLength - 2;
                    int digitIndex = beforeDegree;
                    while (digitIndex >= 0) {
                        char charAt4 = sb16.charAt(digitIndex);
                        if (!Character.isDigit(charAt4) && charAt4 != '.') {
                            if (charAt4 != '(' && charAt4 != ')' && !CalculatorManager.isOperatorChar(charAt4)) {
                                digitIndex--;
                                continue;
                            }
                            sb16.deleteCharAt(lastIndex);
                            this.calculator.updateDisplay();
                            return;
                        }
                        // remove the last digit; drop the degree sign too once no digit is left before it
                        sb16.deleteCharAt(digitIndex);
                        if (beforeDegree >= 0 && sb16.charAt(beforeDegree) == '\u00b0') {
                            int scanIndex = exprLength - 3;
                            while (true) {
                                if (scanIndex >= 0) {
                                    char charAt5 = sb16.charAt(scanIndex);
                                    if (Character.isDigit(charAt5) || charAt5 == '.') {
                                        break;
                                    }
                                    if (charAt5 != '(' && charAt5 != ')' && !CalculatorManager.isOperatorChar(charAt5)) {
                                        scanIndex--;
                                        continue;
                                    }
                                }
                                sb16.deleteCharAt(beforeDegree);
                                break;
                            }
                        }
                        this.calculator.updateDisplay();
                        return;
                    }
                    // Reached when the left scan runs off the start without finding a digit,
                    // bracket or operator; only the sign is removed.
                    sb16.deleteCharAt(lastIndex);
                    this.calculator.updateDisplay();
                    return;
                } else if (lastChar == '(') {
                    String head = sb16.substring(0, lastIndex);
                    // A '(' that ends a function name is removed together with the name, e.g.
                    // "2*sin(" becomes "2*", and bracketDepth drops by one without going below
                    // zero. Longer names come before their endings, so "arcsin" is found before
                    // "sin".
                    String[] strArr2 = new String[]{"sin\u207b\u00b9", "cos\u207b\u00b9", "tan\u207b\u00b9", "arcsin", "arccos", "arctan", "sin", "cos", "tan", "log", "lg", "ln"};
                    int length9 = strArr2.length;
                    for (int fn = 0; fn < length9; fn++) {
                        String name = strArr2[fn];
                        if (head.endsWith(name)) {
                            sb16.delete(head.length() - name.length(), sb16.length());
                            if (this.calculator.bracketDepth > 0) {
                                this.calculator.bracketDepth--;
                            }
                            this.calculator.updateDisplay();
                            return;
                        }
                    }
                }
                // Any other last character, including a '(' with no function name before it, is
                // removed alone.
                sb16.deleteCharAt(lastIndex);
                this.calculator.updateDisplay();
                return;
            case 24:
                StringBuilder sb17 = this.calculator.expression;
                // Equals first closes open brackets, then cuts operators left at the end of that
                // result, e.g. "5+3*" would be evaluated as "5+3"; text that is empty after this
                // is ignored.
                String expr = this.calculator.closeOpenBrackets(sb17.toString());
                length8 = expr.length();
                while (length8 > 0 && CalculatorManager.isOperatorChar(expr.charAt(length8 - 1))) {
                    length8--;
                }
                expr = expr.substring(0, length8);
                if (!expr.isEmpty()) {
                    try {
                        // A non-null result from evaluateFunctionCall is shown as is; only a null
                        // leads to the general computeExpression path. Either result replaces the
                        // whole expression and bracketDepth is reset to 0 to match the new text.
                        String textResult = this.calculator.evaluateFunctionCall(expr);
                        if (textResult != null) {
                            sb17.setLength(0);
                            sb17.append(textResult);
                            this.calculator.bracketDepth = 0;
                            this.calculator.updateDisplay();
                            return;
                        }
                        BigDecimal computeExpression = this.calculator.computeExpression(expr);
                        sb17.setLength(0);
                        sb17.append(CalculatorManager.formatResult(computeExpression));
                        this.calculator.bracketDepth = 0;
                        this.calculator.updateDisplay();
                        return;
                    } catch (Exception unused3) {
                        this.calculator.showError();
                        return;
                    }
                }
                return;
            default:
                // Any unknown action code clears the expression like the clear key, with no
                // conversion-view check.
                this.calculator.expression.setLength(0);
                this.calculator.bracketDepth = 0;
                this.calculator.updateDisplay();
                return;
        }
    }
}
