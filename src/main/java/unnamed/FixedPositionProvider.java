/*
 * Gives a float window a fixed position: computePosition ignores its four arguments and returns a
 * new two-element array of the x and y set at construction, whatever the kind.
 */
package unnamed;

import com.welsarex.miu.util.FloatWindowUtils;

public final class FixedPositionProvider implements FloatWindowUtils.PositionProvider {
    public final int x;
    public final int y;
    public final int kind;

    public FixedPositionProvider(int i, int i2, int i3) {
        this.kind = i3;
        this.x = i;
        this.y = i2;
    }

    @Override
    public final int[] computePosition(int i, int i2, int i3, int i4) {
        switch (this.kind) {
            case 0:
                return new int[]{this.x, this.y};
            default:
                return new int[]{this.x, this.y};
        }
    }
}
