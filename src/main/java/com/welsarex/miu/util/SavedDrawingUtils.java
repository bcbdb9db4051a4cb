/*
 * Wraps each File in a SavedDrawing, keeping the input order; an empty list gives an empty list.
 */
package com.welsarex.miu.util;

import com.welsarex.miu.model.SavedDrawing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类：SavedDrawing 列表处理
 */
public abstract class SavedDrawingUtils {

	/**
	 * 将 File 列表转换为 SavedDrawing 列表
	 */
	public static ArrayList<SavedDrawing> toSavedDrawings(List<File> files) {
		ArrayList<SavedDrawing> transFiles = new ArrayList<>();
		// A null list throws NullPointerException here, since it is iterated directly.
		for (File file : files) {
			transFiles.add(new SavedDrawing(file));
		}
		return transFiles;
	}
}
