package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsarex.miu.view.BlockStackView;
import com.welsarex.miu.view.JoystickView;

import java.util.ArrayList;

/**
 * Holds what a joystick step needs to move the selected block piece: the piece list, the selected
 * index holder, the stack view, the X and Z seek bars with their labels and the move callback
 * holder. JoystickView reads these fields when it steps.
 */
public final class JoystickStepHandler implements JoystickView.OnStepListener {
    public final ArrayList pieces;
    public final int[] selectedIndex;
    public final BlockStackView stackView;
    public final ProgressBar xProgress;
    public final TextView xLabel;
    public final ProgressBar zProgress;
    public final TextView zLabel;
    public final Runnable[] onPieceMoved;

    public JoystickStepHandler(ArrayList pieces, int[] selectedIndex, BlockStackView stackView, ProgressBar xProgress, TextView xLabel, ProgressBar zProgress, TextView zLabel, Runnable[] onPieceMoved) {
        this.pieces = pieces;
        this.selectedIndex = selectedIndex;
        this.stackView = stackView;
        this.xProgress = xProgress;
        this.xLabel = xLabel;
        this.zProgress = zProgress;
        this.zLabel = zLabel;
        this.onPieceMoved = onPieceMoved;
    }
}
