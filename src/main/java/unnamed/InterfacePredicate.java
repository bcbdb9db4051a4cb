/*
 * Guava predicate that is true only for Class objects that represent interfaces. Any argument that
 * is not a Class fails the cast.
 */
package unnamed;

import com.google.common.base.Predicate;

public final class InterfacePredicate implements Predicate {
    @Override // com.google.common.base.Predicate
    public final boolean apply(Object obj) {
        Class cls = (Class) obj;
        return cls.isInterface();
    }
}
