/*
 * Supplier that maps an integer kind, fixed at construction, to one of the AppValues value
 * methods. get() makes that call each time it is invoked, so nothing is looked up when the
 * supplier is created.
 */
package unnamed;

import com.lorradex.up.AppValues;

import java.util.function.Supplier;

public final class ConfigSupplier implements Supplier {
    /**
     * Selects which AppValues method get() calls; each value 0 through 28 maps to valueForKindN
     * with the same number.
     */
    public final int kind;

    public ConfigSupplier(int kind) {
        this.kind = kind;
    }

    /**
     * Because Supplier is used raw, callers receive Object and must cast to whatever type the
     * chosen AppValues method returns.
     */
    @Override
    public final Object get() {
        // Any kind outside 0..28, negatives included, falls to AppValues.defaultValue() instead of
        // throwing, so a mistyped kind gives no error; for example kind 29 and kind -1 both yield
        // the default.
        switch (this.kind) {
            case 0:
                return AppValues.valueForKind0();
            case 1:
                return AppValues.valueForKind1();
            case 2:
                return AppValues.valueForKind2();
            case 3:
                return AppValues.valueForKind3();
            case 4:
                return AppValues.valueForKind4();
            case 5:
                return AppValues.valueForKind5();
            case 6:
                return AppValues.valueForKind6();
            case 7:
                return AppValues.valueForKind7();
            case 8:
                return AppValues.valueForKind8();
            case 9:
                return AppValues.valueForKind9();
            case 10:
                return AppValues.valueForKind10();
            case 11:
                return AppValues.valueForKind11();
            case 12:
                return AppValues.valueForKind12();
            case 13:
                return AppValues.valueForKind13();
            case 14:
                return AppValues.valueForKind14();
            case 15:
                return AppValues.valueForKind15();
            case 16:
                return AppValues.valueForKind16();
            case 17:
                return AppValues.valueForKind17();
            case 18:
                return AppValues.valueForKind18();
            case 19:
                return AppValues.valueForKind19();
            case 20:
                return AppValues.valueForKind20();
            case 21:
                return AppValues.valueForKind21();
            case 22:
                return AppValues.valueForKind22();
            case 23:
                return AppValues.valueForKind23();
            case 24:
                return AppValues.valueForKind24();
            case 25:
                return AppValues.valueForKind25();
            case 26:
                return AppValues.valueForKind26();
            case 27:
                return AppValues.valueForKind27();
            case 28:
                return AppValues.valueForKind28();
            default:
                return AppValues.defaultValue();
        }
    }
}
