/*
 * A Function whose mode chooses the mapping. Mode 1 turns a
 * ListContentGenerationTasksResponse.Item into its toString text. Mode 0 returns
 * ConstraintViolationException.a() for null input and passes any other input to
 * ThrowHelpersKt.throwClassCast. Any other mode returns a new empty ArrayList.
 */
package unnamed;

import com.volcengine.ark.runtime.model.content.generation.ListContentGenerationTasksResponse;
import com.welsarex.miu.view.ScreenDrawingView;

import java.util.ArrayList;
import java.util.function.Function;

import javax.validation.ConstraintViolationException;

public final class MappingFunction implements Function {
    public final int mode;

    public MappingFunction(int i) {
        this.mode = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                String result;
                if (obj == null) {
                    result = ConstraintViolationException.a();
                } else {
                    ThrowHelpersKt.throwClassCast();
                    result = null;
                }
                return result;
            case 1:
                return ((ListContentGenerationTasksResponse.Item) obj).toString();
            default:
                String str = (String) obj;
                int i = ScreenDrawingView.DEFAULT_COLOR;
                // The input is cast to String, so a non-String argument throws ClassCastException,
                // but its value is otherwise unused. Each call returns a fresh list.
                return new ArrayList();
        }
    }
}
