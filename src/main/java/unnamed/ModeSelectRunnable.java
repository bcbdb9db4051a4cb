/*
 * Applies one drawing-tool choice to the service's drawingView. index maps to a line, shape or geo
 * mode value. Each case sets that value on drawingView and passes the same value to the service's
 * matching update method, so view state and selection stay in step. Index and mode value usually
 * differ and the mapping is not monotonic, so a change to a case must edit both of its calls
 * together.
 */
package unnamed;

import com.welsarex.miu.service.FloatingBallService;

public final class ModeSelectRunnable implements Runnable {
    public final int index;
    public final FloatingBallService service;

    public ModeSelectRunnable(FloatingBallService service, int index) {
        this.index = index;
        this.service = service;
    }

    @Override
    public final void run() {
        // Indices 0, 1, 2, 11 and 22 and the default select line modes 0, 10, 11, 1, 2 and 5.
        switch (this.index) {
            case 0:
                this.service.drawingView.setLineMode(0);
                this.service.updateLineModeSelection(0);
                return;
            case 1:
                this.service.drawingView.setLineMode(10);
                this.service.updateLineModeSelection(10);
                return;
            case 2:
                this.service.drawingView.setLineMode(11);
                this.service.updateLineModeSelection(11);
                return;
            // Indices 3 to 10 select shape modes 4 to 11, one above the index; for example, index
            // 3 gives shape mode 4.
            case 3:
                this.service.drawingView.setShapeMode(4);
                this.service.updateShapeModeSelection(4);
                return;
            case 4:
                this.service.drawingView.setShapeMode(5);
                this.service.updateShapeModeSelection(5);
                return;
            case 5:
                this.service.drawingView.setShapeMode(6);
                this.service.updateShapeModeSelection(6);
                return;
            case 6:
                this.service.drawingView.setShapeMode(7);
                this.service.updateShapeModeSelection(7);
                return;
            case 7:
                this.service.drawingView.setShapeMode(8);
                this.service.updateShapeModeSelection(8);
                return;
            case 8:
                this.service.drawingView.setShapeMode(9);
                this.service.updateShapeModeSelection(9);
                return;
            case 9:
                this.service.drawingView.setShapeMode(10);
                this.service.updateShapeModeSelection(10);
                return;
            case 10:
                this.service.drawingView.setShapeMode(11);
                this.service.updateShapeModeSelection(11);
                return;
            // Index 11 returns to line modes, with value 1, between the shape cases.
            case 11:
                this.service.drawingView.setLineMode(1);
                this.service.updateLineModeSelection(1);
                return;
            // Index 12 continues the shape sequence with shape mode 12, equal to its index.
            case 12:
                this.service.drawingView.setShapeMode(12);
                this.service.updateShapeModeSelection(12);
                return;
            // Indices 13 to 21 select geo modes 0, 6, 5, 1, 2, 3, 4, 7 and 8 in that order, so 14
            // and 15 are out of numeric order.
            case 13:
                this.service.drawingView.setGeoMode(0);
                this.service.updateGeoModeSelection(0);
                return;
            case 14:
                this.service.drawingView.setGeoMode(6);
                this.service.updateGeoModeSelection(6);
                return;
            case 15:
                this.service.drawingView.setGeoMode(5);
                this.service.updateGeoModeSelection(5);
                return;
            case 16:
                this.service.drawingView.setGeoMode(1);
                this.service.updateGeoModeSelection(1);
                return;
            case 17:
                this.service.drawingView.setGeoMode(2);
                this.service.updateGeoModeSelection(2);
                return;
            case 18:
                this.service.drawingView.setGeoMode(3);
                this.service.updateGeoModeSelection(3);
                return;
            case 19:
                this.service.drawingView.setGeoMode(4);
                this.service.updateGeoModeSelection(4);
                return;
            case 20:
                this.service.drawingView.setGeoMode(7);
                this.service.updateGeoModeSelection(7);
                return;
            case 21:
                this.service.drawingView.setGeoMode(8);
                this.service.updateGeoModeSelection(8);
                return;
            // Index 22 is a line mode placed between the two runs of geo indices.
            case 22:
                this.service.drawingView.setLineMode(2);
                this.service.updateLineModeSelection(2);
                return;
            // Indices 23 to 28 select geo modes 9 to 14, fourteen below the index; for example, 26
            // gives geo mode 12.
            case 23:
                this.service.drawingView.setGeoMode(9);
                this.service.updateGeoModeSelection(9);
                return;
            case 24:
                this.service.drawingView.setGeoMode(10);
                this.service.updateGeoModeSelection(10);
                return;
            case 25:
                this.service.drawingView.setGeoMode(11);
                this.service.updateGeoModeSelection(11);
                return;
            case 26:
                this.service.drawingView.setGeoMode(12);
                this.service.updateGeoModeSelection(12);
                return;
            case 27:
                this.service.drawingView.setGeoMode(13);
                this.service.updateGeoModeSelection(13);
                return;
            case 28:
                this.service.drawingView.setGeoMode(14);
                this.service.updateGeoModeSelection(14);
                return;
            // Every index not listed, including 29 and above and any negative value, falls here
            // and selects line mode 5.
            default:
                this.service.drawingView.setLineMode(5);
                this.service.updateLineModeSelection(5);
                return;
        }
    }
}
