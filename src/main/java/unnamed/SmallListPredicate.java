/*
 * Accepts lists holding zero or one element; a null list throws NullPointerException.
 */
package unnamed;

import java.util.List;
import java.util.function.Predicate;

public final class SmallListPredicate implements Predicate<List<?>> {
    @Override public boolean test(List<?> list) { return list.size() < 2; }
}
