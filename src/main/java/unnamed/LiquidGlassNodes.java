/*
 * Static helpers that create named RenderNodes for a backdrop, a lens and a lens layer, and that
 * set a node's compositing layer and position.
 */
package unnamed;

import android.graphics.RenderNode;

/**
 * Utility helpers around RenderNode creation.
 */
public abstract class LiquidGlassNodes {

    public static RenderNode createBackdropNode() {
        return new RenderNode( "LiquidGlassBackdrop" );
    }

    public static RenderNode createLensNode() {
        return new RenderNode( "LiquidGlassLens" );
    }

    public static void enableCompositingLayer(RenderNode node) {
        // A null paint gives the layer default paint settings.
        node.setUseCompositingLayer( true, null );
    }

    public static void setNodeSize(RenderNode node, int width, int height) {
        // Places the node at the origin, so width 200 and height 100 give bounds 0, 0, 200, 100.
        node.setPosition( 0, 0, width, height );
    }

    public static void setNodeBounds(RenderNode node, int left, int top, int right, int bottom) {
        node.setPosition( left, top, right, bottom );
    }

    public static RenderNode createLensLayerNode() {
        return new RenderNode( "LiquidGlassLensLayer" );
    }
}
