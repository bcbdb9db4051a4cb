/*
 * Supplies one of fifteen values from AppValues, picked by an integer index fixed at construction,
 * so one Supplier class can stand for fifteen separate static getters. Each get() call switches on
 * the index again and returns whatever the matching AppValues method returns at that moment.
 */
package unnamed;

import com.lorradex.up.AppValues;

import java.util.function.Supplier;

public final class LibraryValueSupplier implements Supplier {
    public final int index;

    public LibraryValueSupplier(int i) {
        this.index = i;
    }

    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return AppValues.firstValue();
            case 1:
                return AppValues.secondValue();
            case 2:
                return AppValues.thirdValue();
            case 3:
                return AppValues.fourthValue();
            case 4:
                return AppValues.fifthValue();
            case 5:
                return AppValues.sixthValue();
            case 6:
                return AppValues.seventhValue();
            case 7:
                return AppValues.eighthValue();
            case 8:
                return AppValues.ninthValue();
            case 9:
                return AppValues.tenthValue();
            case 10:
                return AppValues.eleventhValue();
            case 11:
                return AppValues.twelfthValue();
            case 12:
                return AppValues.thirteenthValue();
            case 13:
                return AppValues.fourteenthValue();
            // Any index outside 0 to 13, including 14 and negative values, falls through to the
            // fifteenth value.
            default:
                return AppValues.fifteenthValue();
        }
    }
}
