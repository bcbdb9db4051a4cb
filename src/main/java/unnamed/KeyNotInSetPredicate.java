/*
 * Tests a map entry and passes only when its key is absent from the drawing view's excludedKeys.
 * Every mode runs the same membership check.
 */
package unnamed;

import com.welsarex.miu.view.ScreenDrawingView;

import java.util.Map;
import java.util.function.Predicate;

public final class KeyNotInSetPredicate implements Predicate {

    public final int mode;
    public final ScreenDrawingView view;

    public KeyNotInSetPredicate(ScreenDrawingView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final boolean test(Object entry) {
        int mode = this.mode;
        ScreenDrawingView view = this.view;
        // The argument must be a Map.Entry; anything else throws ClassCastException. A key found
        // in excludedKeys makes the predicate return false.
        Map.Entry<?, ?> mapEntry = (Map.Entry<?, ?>) entry;
        boolean contains;
        switch (mode) {
            case 0:
                contains = view.excludedKeys.contains(mapEntry.getKey());
                break;
            case 1:
                contains = view.excludedKeys.contains(mapEntry.getKey());
                break;
            case 2:
                contains = view.excludedKeys.contains(mapEntry.getKey());
                break;
            case 3:
                contains = view.excludedKeys.contains(mapEntry.getKey());
                break;
            default:
                contains = view.excludedKeys.contains(mapEntry.getKey());
                break;
        }
        return !contains;
    }
}
