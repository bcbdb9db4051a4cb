/*
 * Sorts 3D points into winding order around an origin, within the plane spanned by two axis
 * vectors. compare projects each point's offset from the origin onto both axes and compares the
 * resulting angles.
 */
package com.welsarex.miu.view;

import java.util.Comparator;

class AngleComparator implements Comparator<float[]> {
    private final float[] origin;
    private final float[] axisU;
    private final float[] axisV;

    AngleComparator(float[] origin, float[] axisU, float[] axisV) {
        this.origin = origin;
        this.axisU = axisU;
        this.axisV = axisV;
    }

    @Override
    public int compare(float[] p1, float[] p2) {
        float u1 = (p1[0] - origin[0]) * axisU[0] + (p1[1] - origin[1]) * axisU[1] + (p1[2] - origin[2]) * axisU[2];
        float v1 = (p1[0] - origin[0]) * axisV[0] + (p1[1] - origin[1]) * axisV[1] + (p1[2] - origin[2]) * axisV[2];
        float u2 = (p2[0] - origin[0]) * axisU[0] + (p2[1] - origin[1]) * axisU[1] + (p2[2] - origin[2]) * axisU[2];
        float v2 = (p2[0] - origin[0]) * axisV[0] + (p2[1] - origin[1]) * axisV[1] + (p2[2] - origin[2]) * axisV[2];
        // atan2 gives angles in -π..π. The order therefore starts at the -U direction and runs -U,
        // -V, +U, +V, which is counter-clockwise when U points right and V points up.
        float a1 = (float) Math.atan2(v1, u1);
        float a2 = (float) Math.atan2(v2, u2);
        return Float.compare(a1, a2);
    }
}
