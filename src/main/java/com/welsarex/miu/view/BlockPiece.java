package com.welsarex.miu.view;

import java.util.List;

/**
 * 积木块：4×4×4 的体素格 (按 [y][z][x] 存放颜色，0 为空) 加上它在堆叠网格中的锚点。
 * rotationY 以四分之一圈为单位绕竖直轴转动，读取体素时才生效。
 */
public class BlockPiece {
    public static final int SIZE = 4;
    public static final int ANCHOR_MIN = -3;
    public static final int ANCHOR_MAX = 16;

    public int[][][] voxels;
    public int anchorX;
    public int anchorY;
    public int anchorZ;
    public int rotationY;

    public BlockPiece() {
        this.voxels = new int[SIZE][SIZE][SIZE];
    }

    public BlockPiece(int[][][] blocks) {
        this();
        setVoxels(blocks);
    }

    /** 复制体素 (缺失或越界的格子记为空) */
    public void setVoxels(int[][][] blocks) {
        for (int y = 0; y < SIZE; y++) {
            for (int z = 0; z < SIZE; z++) {
                for (int x = 0; x < SIZE; x++) {
                    voxels[y][z][x] = (blocks != null && y < blocks.length && blocks[y] != null
                            && z < blocks[y].length && blocks[y][z] != null && x < blocks[y][z].length)
                            ? blocks[y][z][x] : 0;
                }
            }
        }
    }

    public BlockPiece copy() {
        BlockPiece piece = new BlockPiece(voxels);
        piece.anchorX = anchorX;
        piece.anchorY = anchorY;
        piece.anchorZ = anchorZ;
        piece.rotationY = rotationY;
        return piece;
    }

    public boolean isEmpty() {
        for (int[][] layer : voxels) {
            for (int[] row : layer) {
                for (int c : row) {
                    if (c != 0) return false;
                }
            }
        }
        return true;
    }

    /** 读取旋转后的体素：本地坐标 (x, z) 按 rotationY 反转回原始格子 */
    public int getVoxel(int y, int z, int x) {
        int sx = x, sz = z;
        switch (rotationY & 3) {
            case 1: sx = z; sz = SIZE - 1 - x; break;
            case 2: sx = SIZE - 1 - x; sz = SIZE - 1 - z; break;
            case 3: sx = SIZE - 1 - z; sz = x; break;
        }
        return voxels[y][sz][sx];
    }

    public int getCell(int y, int z, int x) {
        return getVoxel(y, z, x);
    }

    public static int clampAnchor(int v) {
        return Math.max(ANCHOR_MIN, Math.min(ANCHOR_MAX, v));
    }

    public static int clampCoordinate(int v) {
        return clampAnchor(v);
    }

    public static int normalizeAnchorY(int v) {
        return clampAnchor(v);
    }

    /** piece 放到 (ax, ay, az) 时是否与列表中其他积木块的实心格重叠 */
    public static boolean hasCollision(List<?> pieces, BlockPiece piece, int ax, int ay, int az) {
        for (Object o : pieces) {
            if (!(o instanceof BlockPiece) || o == piece) continue;
            BlockPiece other = (BlockPiece) o;
            for (int y = 0; y < SIZE; y++) {
                for (int z = 0; z < SIZE; z++) {
                    for (int x = 0; x < SIZE; x++) {
                        if (piece.getVoxel(y, z, x) == 0) continue;
                        int oy = ay + y - other.anchorY, oz = az + z - other.anchorZ, ox = ax + x - other.anchorX;
                        if (oy >= 0 && oy < SIZE && oz >= 0 && oz < SIZE && ox >= 0 && ox < SIZE
                                && other.getVoxel(oy, oz, ox) != 0) return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean collides(List<?> pieces, BlockPiece piece, int ax, int ay, int az) {
        return hasCollision(pieces, piece, ax, ay, az);
    }
}
