package com.welsarex.miu.service;

import com.welsarex.miu.view.BlockPiece;

/**
 * The ten block presets of the preset popup, in its order: none, cube, slab, pillar, stairs, L
 * shape, arch, frame, pyramid, tree. Cells are [y][z][x] with y up; any other index is "none", an
 * empty piece.
 */
public final class BlockPiecePresets {
    public static final int DEFAULT_COLOR = 0xFF42A5F5;
    public static final int TRUNK_COLOR = 0xFF8D6E63;

    public static BlockPiece create(int index) {
        return create(index, DEFAULT_COLOR);
    }

    public static BlockPiece create(int index, int color) {
        BlockPiece piece = new BlockPiece();
        int[][][] v = piece.voxels;
        for (int y = 0; y < 4; y++) {
            for (int z = 0; z < 4; z++) {
                for (int x = 0; x < 4; x++) {
                    boolean filled;
                    switch (index) {
                        case 1: // cube: 2×2×2 in the middle of the floor
                            filled = y < 2 && x >= 1 && x <= 2 && z >= 1 && z <= 2;
                            break;
                        case 2: // slab: the whole floor layer
                            filled = y == 0;
                            break;
                        case 3: // pillar: one column
                            filled = x == 1 && z == 1;
                            break;
                        case 4: // stairs: each layer one step shorter along x
                            filled = x >= y && z >= 1 && z <= 2;
                            break;
                        case 5: // L shape: a column on a floor row
                            filled = z == 1 && ((x == 0 && y <= 2) || (y == 0 && x <= 2));
                            break;
                        case 6: // arch: two legs and a lintel
                            filled = z >= 1 && z <= 2 && ((y <= 1 && (x == 0 || x == 3)) || y == 2);
                            break;
                        case 7: // frame: the twelve edges of the box
                            filled = (edge(x) ? 1 : 0) + (edge(y) ? 1 : 0) + (edge(z) ? 1 : 0) >= 2;
                            break;
                        case 8: // pyramid: 4×4, then 2×2 on top
                            filled = y == 0 || (y == 1 && x >= 1 && x <= 2 && z >= 1 && z <= 2);
                            break;
                        case 9: // tree: a trunk under a crown
                            if (x == 1 && z == 1 && y <= 1) {
                                v[y][z][x] = TRUNK_COLOR;
                                continue;
                            }
                            filled = (y == 2 && x <= 2 && z <= 2) || (y == 3 && x == 1 && z == 1);
                            break;
                        default:
                            filled = false;
                            break;
                    }
                    if (filled) {
                        v[y][z][x] = color;
                    }
                }
            }
        }
        return piece;
    }

    private static boolean edge(int c) {
        return c == 0 || c == 3;
    }
}
