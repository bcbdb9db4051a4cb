/*
 * Models one saved drawing on external storage and keeps its path, display name, size, timestamp,
 * preview flag and canvas size in step with the disk. A drawing is either a structured folder
 * whose name is the view name and which holds canvas.json, drawing.json, sticker.json or
 * pattern.json, or a single file with an optional _preview.jpg sidecar. Static helpers build the
 * fixed Documents/ScreenMark tree of Canvases, Stickers and Images, each with a Favorites folder,
 * plus the old Strokes tree. The constructor and setDrawingFile read metadata and tail-scan the
 * JSON for the canvas size. validateFile and relocateFile search the save trees when a file has
 * gone missing. renameFile and the favorites moves rename on disk first and only then rewrite the
 * fields, and a structured entry always moves as its whole folder.
 */
package com.welsarex.miu.model;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CommonUtils;
import unnamed.DirectoryFilter;

/**
 * 已保存画布/绘制数据封装类
 * 封装已保存画布/绘制文件（.json 结构）的元数据和状态
 *
 * 功能：
 * 1. 封装画布/绘制文件路径和元信息
 * 2. 提供文件验证和重新定位功能
 * 3. 管理缩略图和完整预览图缓存
 * 4. 支持文件重命名和格式化显示
 *
 * 文件结构：
 * .json 结构化文件：目录名/视图名/canvas.json（兼容 drawing.json）
 * 收藏夹：/Canvases/Favorites/视图名/（旧目录：Strokes/collect/视图名/）
 */
public class SavedDrawing {
    /**
     * Only exact file names are matched, never extensions, so a file called my.canvas.json is not
     * treated as a canvas. When both the current and the old name exist in one folder,
     * findFileInDirectory returns the current one.
     */
    private static final String CANVAS_FILENAME = "canvas.json";
    private static final String CANVAS_FILENAME_OLD = "drawing.json";
    private static final String STICKER_FILENAME = "sticker.json";
    private static final String STICKER_FILENAME_OLD = "pattern.json";

    /**
     * Result codes of renameFile; callers compare against these values rather than a boolean.
     */
    public static final int RENAME_SUCCESS = 0;
    public static final int RENAME_NAME_EXISTS = 1;
    public static final int RENAME_FAILED = 2;

    /**
     * Null only after the no-argument constructor; every disk method checks for null first and
     * then returns false or RENAME_FAILED.
     */
    private File drawingFile;
    private String filePath;
    private String viewName;              // 视图名称
    private long fileSize;                // 文件大小（字节）
    private long timestamp;               // 最后修改时间戳
    private boolean hasPreview;           // 是否有预览图
    private boolean isCorrupted;          // 是否损坏

    /**
     * cachedPreview, thumbnail and fullBitmap are only held here and filled by callers;
     * setDrawingFile clears cachedPreview but leaves the other two bitmaps as they are.
     */
    private Bitmap cachedPreview;          // 缓存的预览图
    private String accessError;            // 访问错误信息

    private Bitmap thumbnail;              // 缩略图缓存
    private Bitmap fullBitmap;             // 完整预览图缓存

    private String originalParentPath;    // 原始父目录路径（移入收藏夹前记录，用于移出时还原）

    /**
     * Both stay 0 until parseCanvasSize finds the keys; a file without them keeps the previous
     * values.
     */
    private int canvasWidth;              // 画布宽度
    private int canvasHeight;             // 画布高度

    /**
     * The file must be non-null, because getAbsolutePath is called on it directly. Construction
     * touches the disk: it reads length and mtime, checks for a preview and reads the tail of the
     * file for the canvas size.
     */
    public SavedDrawing(File file) {
        this.drawingFile = file;
        this.filePath = file.getAbsolutePath();
        this.fileSize = file.length();
        this.timestamp = file.lastModified();
        if (isStructuredFile(file) && file.getParentFile() != null) {
            this.viewName = parseViewNameFromFolder(file.getParentFile().getName());
        } else {
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf('.');
            // Only the last extension is stripped and a leading dot is kept, so sketch.v2.json
            // gives sketch.v2 and .hidden stays .hidden.
            this.viewName = (dotIndex > 0) ? fileName.substring(0, dotIndex) : fileName;
        }
        this.hasPreview = checkPreviewExists();
        this.isCorrupted = false;
        parseCanvasSize();
    }

    /**
     * Returns the folder name unchanged, so for a structured file the view name is the name of its
     * containing folder.
     */
    private String parseViewNameFromFolder(String folderName) {
        return folderName;
    }

    /**
     * A structured file counts as previewed when preview.png sits beside it. Otherwise the sidecar
     * path is derived by text replacement, so Notes/a.json is checked as Notes/a_preview.jpg.
     */
    private boolean checkPreviewExists() {
        if (drawingFile == null) {
            return false;
        }
        if (isStructuredFile(drawingFile) && new File(drawingFile.getParent(), "preview.png").exists()) {
            return true;
        }
        String previewPath = drawingFile.getAbsolutePath().replace(".json", "_preview.jpg");
        return CommonUtils.fileExists(previewPath);
    }

    /**
     * Only builds the path under the external storage root; nothing is created here, so the
     * directory may not exist.
     */
    public static File getCanvasesSaveDirectory() {
        return new File(new File(new File(Environment.getExternalStorageDirectory(),
                "Documents"), "ScreenMark"), "Canvases");
    }

    public static File getOldStrokesSaveDirectory() {
        return new File(new File(new File(Environment.getExternalStorageDirectory(),
                "Documents"), "ScreenMark"), "Strokes");
    }

    /**
     * The new directory comes first, so relocateFile prefers a hit there. It is returned even when
     * missing, which findFileInDirectory handles by returning null. The old Strokes tree is
     * included only when it exists as a directory.
     */
    public static File[] getAllCanvasSaveDirectories() {
        File newDir = getCanvasesSaveDirectory();
        File oldDir = getOldStrokesSaveDirectory();
        if (oldDir.exists() && oldDir.isDirectory()) {
            return new File[]{ newDir, oldDir };
        }
        return new File[]{ newDir };
    }

    /**
     * Creates the folder on demand without checking the mkdirs result; moveToCollectFolder
     * therefore checks existence again before using it.
     */
    public static File getCollectDirectory() {
        File canvasesDir = getCanvasesSaveDirectory();
        File collectDir = new File(canvasesDir, "Favorites");
        if (!collectDir.exists()) {
            collectDir.mkdirs();
        }
        return collectDir;
    }

    public static File getOldCollectDirectory() {
        File strokesDir = getOldStrokesSaveDirectory();
        return new File(strokesDir, "collect");
    }

    /**
     * Returns the canvas, sticker and image favorites in that order, then old Strokes/collect when
     * it exists. Calling it creates the three new favorites folders as a side effect, which also
     * happens through isInCollectFolder and findFileInDirectory.
     */
    public static File[] getAllCollectDirectories() {
        File newCollectDir = getCollectDirectory();
        File patternCollectDir = getStickersCollectDirectory();
        File imagesCollectDir = getImagesCollectDirectory();
        File oldCollectDir = getOldCollectDirectory();
        if (oldCollectDir.exists() && oldCollectDir.isDirectory()) {
            return new File[]{ newCollectDir, patternCollectDir, imagesCollectDir, oldCollectDir };
        }
        return new File[]{ newCollectDir, patternCollectDir, imagesCollectDir };
    }

    public static File getStickersSaveDirectory() {
        return new File(new File(new File(Environment.getExternalStorageDirectory(),
                "Documents"), "ScreenMark"), "Stickers");
    }

    public static File getStickersCollectDirectory() {
        File patternsDir = getStickersSaveDirectory();
        File collectDir = new File(patternsDir, "Favorites");
        if (!collectDir.exists()) {
            collectDir.mkdirs();
        }
        return collectDir;
    }

    /**
     * 获取图片绘图保存目录
     *
     * 存储路径：Documents/ScreenMark/Images/
     *
     * @return 图片绘图保存目录
     */
    public static File getImagesSaveDirectory() {
        return new File(new File(new File(Environment.getExternalStorageDirectory(),
                "Documents"), "ScreenMark"), "Images");
    }

    /**
     * 获取图片绘图收藏目录
     *
     * 存储路径：Documents/ScreenMark/Images/Favorites/
     *
     * @return 图片绘图收藏目录
     */
    public static File getImagesCollectDirectory() {
        File imagesDir = getImagesSaveDirectory();
        File collectDir = new File(imagesDir, "Favorites");
        if (!collectDir.exists()) {
            collectDir.mkdirs();
        }
        return collectDir;
    }

    public static String getCanvasFileName() {
        return CANVAS_FILENAME;
    }

    public static boolean isCanvasFile(File file) {
        if (file == null) {
            return false;
        }
        String name = file.getName();
        return CANVAS_FILENAME.equals(name) || CANVAS_FILENAME_OLD.equals(name);
    }

    public static boolean isStickerFile(File file) {
        if (file == null) {
            return false;
        }
        String name = file.getName();
        return STICKER_FILENAME.equals(name) || STICKER_FILENAME_OLD.equals(name);
    }

    public static boolean isStructuredFile(File file) {
        return isCanvasFile(file) || isStickerFile(file);
    }

    /**
     * Recursive search of one root for a drawing. For canvas names it first probes
     * parentDir/viewName and then every favorites folder for canvas.json before drawing.json. Then
     * it checks a direct child, and only after that does it descend into subfolders. Sticker names
     * skip the probing step and rely on the direct check and the descent. The favorites probe
     * repeats at every recursion level, so a canvas that now sits in any favorites folder is found
     * even when searching elsewhere.
     */
    private File findFileInDirectory(File parentDir, String fileName, String viewName) {
        if (parentDir == null || !parentDir.exists() || !parentDir.isDirectory()) {
            return null;
        }

        // A File is built only to reuse the name test; nothing on disk is touched by it.
        if (isCanvasFile(new File(fileName)) && viewName != null) {
            File structuredFolder = new File(parentDir, viewName);
            if (structuredFolder.exists() && structuredFolder.isDirectory()) {
                File jsonFile = new File(structuredFolder, CANVAS_FILENAME);
                if (jsonFile.exists()) {
                    return jsonFile;
                }
                File oldJsonFile = new File(structuredFolder, CANVAS_FILENAME_OLD);
                if (oldJsonFile.exists()) {
                    return oldJsonFile;
                }
            }
            for (File collectDir : getAllCollectDirectories()) {
                if (!collectDir.exists() || !collectDir.isDirectory()) continue;
                File collectFolder = new File(collectDir, viewName);
                if (collectFolder.exists() && collectFolder.isDirectory()) {
                    File jsonFile = new File(collectFolder, CANVAS_FILENAME);
                    if (jsonFile.exists()) {
                        return jsonFile;
                    }
                    File oldJsonFile = new File(collectFolder, CANVAS_FILENAME_OLD);
                    if (oldJsonFile.exists()) {
                        return oldJsonFile;
                    }
                }
            }
        }

        File targetFile = new File(parentDir, fileName);
        // A structured hit must sit in a folder named viewName. With fileName canvas.json and
        // viewName Trip, Canvases/Trip/canvas.json is returned, while Canvases/Other/canvas.json
        // is rejected and the search continues.
        if (targetFile.exists() && (!isStructuredFile(targetFile) || parentDir.getName().equals(viewName))) {
            return targetFile;
        }

        // Depth-first search through every subdirectory, Favorites included, returning the first
        // hit. Several drawings share the name canvas.json, so a structured file matches only
        // inside a folder named viewName.
        File[] subDirs = parentDir.listFiles(new DirectoryFilter());
        if (subDirs != null) {
            for (File subDir : subDirs) {
                File found = findFileInDirectory(subDir, fileName, viewName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns true when the file is usable and refreshes the cached metadata; on false,
     * accessError holds a user-facing reason. A missing file is handed to relocateFile, which
     * refreshes path, size, timestamp and preview on its own, so that branch returns straight away
     * and leaves accessError as it was when relocation succeeds.
     */
    public boolean validateFile() {
        if (drawingFile == null) {
            accessError = "文件引用为空";
            return false;
        }

        if (!drawingFile.exists()) {
            boolean driftRepaired = relocateFile();
            if (!driftRepaired) {
                accessError = "文件不存在且无法重新定位";
            }
            return driftRepaired;
        }

        // Reading the length doubles as the access probe. A SecurityException fails at once, and
        // other exceptions go through the message and stream checks below.
        try {
            fileSize = drawingFile.length();
        } catch (SecurityException e) {
            accessError = "权限不足，无法访问文件。请前往设置搜索“所有文件访问权限”找到本应用授予权限";
            return false;
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            if (errorMsg != null && (errorMsg.contains("Permission denied") || errorMsg.contains("EACCES"))) {
                accessError = "权限被拒绝，无法访问文件。请前往设置搜索“所有文件访问权限”找到本应用授予权限";
                return false;
            }
            // Opening a stream is a second probe. A permission message or an unreadable file
            // fails, while any other failure on a readable file falls through to success.
            try (FileInputStream fis = new FileInputStream(drawingFile)) {
                fileSize = drawingFile.length();
            } catch (FileNotFoundException fnfe) {
                String msg = fnfe.getMessage();
                if (msg != null && (msg.contains("Permission denied") || msg.contains("EACCES"))) {
                    accessError = "权限被拒绝，无法访问文件。请前往设置搜索“所有文件访问权限”找到本应用授予权限";
                    return false;
                }
                if (!drawingFile.canRead()) {
                    accessError = "文件存在但无法读取，可能是权限问题。请前往设置搜索“所有文件访问权限”找到本应用授予权限";
                    return false;
                }
            } catch (SecurityException se) {
                accessError = "权限不足，无法访问文件。请前往设置搜索“所有文件访问权限”找到本应用授予权限";
                return false;
            } catch (Exception fnfe) {
                if (!drawingFile.canRead()) {
                    accessError = "文件存在但无法读取，可能是权限问题。请前往设置搜索“所有文件访问权限”找到本应用授予权限";
                    return false;
                }
            }
        }

        // Resynced because setFilePath can leave filePath different from drawingFile.
        filePath = drawingFile.getAbsolutePath();

        try {
            timestamp = drawingFile.lastModified();
        } catch (Exception e) {
            // Falling back to the current time makes getFormattedTime show 刚刚 for this entry.
            timestamp = System.currentTimeMillis();
        }

        hasPreview = checkPreviewExists();
        accessError = null;
        return true;
    }

    /**
     * 重命名文件/结构化目录
     *
     * @param newName 新名称（结构化 .json 文件为目录名；单文件缺少原扩展名时自动补全）
     * @return 0 表示成功；1 表示名称已存在；2 表示重命名失败
     */
    public int renameFile(String newName) {
        // newName must be non-null. On success the fields are updated only after the disk rename
        // has worked, so a failed rename leaves this object describing the old location. Canvas
        // width and height are not reparsed, since the content does not change.
        if (drawingFile == null) {
            return RENAME_FAILED;
        }

        if (isStructuredFile(drawingFile)) {
            File currentDir = drawingFile.getParentFile();
            if (currentDir == null) {
                return RENAME_FAILED;
            }
            File parentDir = currentDir.getParentFile();
            if (parentDir == null) {
                return RENAME_FAILED;
            }
            // For a structured file the folder is renamed, not the JSON file, so
            // Canvases/Trip/canvas.json renamed to Beach becomes Canvases/Beach/canvas.json and
            // the view name becomes Beach.
            File newDir = new File(parentDir, newName);

            // Renaming to the current name reports success without touching the disk, and so does
            // not count as a clash.
            if (newDir.getAbsoluteFile().equals(currentDir.getAbsoluteFile())) {
                return RENAME_SUCCESS;
            }

            if (newDir.exists()) {
                return RENAME_NAME_EXISTS;
            }

            if (currentDir.renameTo(newDir)) {
                File newFile = new File(newDir, drawingFile.getName());
                this.drawingFile = newFile;
                this.filePath = newFile.getAbsolutePath();
                this.viewName = newDir.getName();
                this.hasPreview = checkPreviewExists();
                return RENAME_SUCCESS;
            }
            return RENAME_FAILED;
        } else {
            String oldPath = drawingFile.getAbsolutePath();
            String currentName = this.drawingFile.getName();
            int dotIndex = currentName.lastIndexOf('.');
            String extension = (dotIndex > 0) ? currentName.substring(dotIndex) : "";
            // The old extension is appended when missing: for a.json, b becomes b.json, b.json
            // stays b.json and b.txt becomes b.txt.json. With no extension the suffix is empty,
            // endsWith is true, and the name is used as given.
            String targetName = !newName.endsWith(extension) ? newName.concat(extension) : newName;
            File targetFile = new File(this.drawingFile.getParent(), targetName);

            if (targetFile.getAbsoluteFile().equals(this.drawingFile.getAbsoluteFile())) {
                return RENAME_SUCCESS;
            }

            if (targetFile.exists()) {
                return RENAME_NAME_EXISTS;
            }

            if (drawingFile.renameTo(targetFile)) {
                drawingFile = targetFile;
                filePath = targetFile.getAbsolutePath();
                String newFileName = targetFile.getName();
                int newDotIndex = newFileName.lastIndexOf('.');
                viewName = (newDotIndex > 0) ? newFileName.substring(0, newDotIndex) : newFileName;

                // Only .json files move their _preview.jpg sidecar. That rename's result is
                // ignored, and hasPreview is recomputed afterwards so it shows what is really on
                // disk.
                if (extension.equals(".json")) {
                    String oldPreviewPath = oldPath.replace(".json", "_preview.jpg");
                    String newPreviewPath = targetFile.getAbsolutePath().replace(".json", "_preview.jpg");
                    File oldPreview = new File(oldPreviewPath);
                    File newPreview = new File(newPreviewPath);
                    if (oldPreview.exists()) {
                        oldPreview.renameTo(newPreview);
                    }
                }

                hasPreview = checkPreviewExists();
                return RENAME_SUCCESS;
            }
            return RENAME_FAILED;
        }
    }

    /**
     * 重新定位缺失的文件
     *
     * 在所有可能的画布/绘制目录中重新查找
     */
    public boolean relocateFile() {
        if (drawingFile == null) {
            return false;
        }

        String fileName = drawingFile.getName();
        String viewName = this.viewName;

        boolean found = false;

        File[] allCanvasDirs = getAllCanvasSaveDirectories();
        for (File dir : allCanvasDirs) {
            if (dir == null) continue;

            File relocated = findFileInDirectory(dir, fileName, viewName);

            if (relocated != null && relocated.exists()) {
                this.drawingFile = relocated;
                this.filePath = relocated.getAbsolutePath();
                this.fileSize = relocated.length();
                this.timestamp = relocated.lastModified();
                this.hasPreview = checkPreviewExists();
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 将画布/绘制文件移动到收藏文件夹
     *
     * 结构化文件（.json）：移动包含 canvas.json/sticker.json + preview.png 的整个结构化目录
     * 单文件：_preview.jpg 同步移动
     * 目标目录：根据绘制类型选择 Stickers/Favorites/、Images/Favorites/ 或 Canvases/Favorites/
     *
     * @return true 移动成功，false 移动失败
     */
    public boolean moveToCollectFolder() {
        if (drawingFile == null) return false;
        if (isInCollectFolder()) return true;

        File collectDir;
        // Type is decided by path text and stickers are checked first, so a path that contains
        // both /Stickers/ and /Images/ goes to sticker favorites.
        if (isStickerDrawingFile()) {
            collectDir = getStickersCollectDirectory();
        } else if (isImageDrawingFile()) {
            collectDir = getImagesCollectDirectory();
        } else {
            collectDir = getCollectDirectory();
        }
        if (!collectDir.exists()) {
            if (!collectDir.mkdirs()) return false;
        }

        if (isStructuredFile(drawingFile)) {
            File sourceDir = drawingFile.getParentFile();
            if (sourceDir == null) return false;

            File parentOfSource = sourceDir.getParentFile();
            if (parentOfSource != null) {
                // Recorded before the move is attempted, so the field stays set even when the
                // rename then fails. For Canvases/Trip/canvas.json this is the Canvases path, and
                // the target is Canvases/Favorites/Trip.
                originalParentPath = parentOfSource.getAbsolutePath();
            }

            File targetDir = new File(collectDir, sourceDir.getName());
            if (targetDir.exists()) return false;

            boolean moved = sourceDir.renameTo(targetDir);
            if (moved) {
                drawingFile = new File(targetDir, drawingFile.getName());
                filePath = drawingFile.getAbsolutePath();
                hasPreview = checkPreviewExists();
            }
            return moved;
        } else {
            File parentDir = drawingFile.getParentFile();
            if (parentDir == null) return false;
            // A single file records its own folder, and the _preview.jpg sidecar is moved after it
            // only if the main rename worked.
            originalParentPath = parentDir.getAbsolutePath();

            File targetFile = new File(collectDir, drawingFile.getName());
            if (targetFile.exists()) return false;

            String oldPath = drawingFile.getAbsolutePath();
            boolean moved = drawingFile.renameTo(targetFile);
            if (moved) {
                drawingFile = targetFile;
                filePath = drawingFile.getAbsolutePath();

                String oldPreviewPath = oldPath.replace(".json", "_preview.jpg");
                File oldPreview = new File(oldPreviewPath);
                if (oldPreview.exists()) {
                    String newPreviewPath = drawingFile.getAbsolutePath().replace(".json", "_preview.jpg");
                    oldPreview.renameTo(new File(newPreviewPath));
                }
                hasPreview = checkPreviewExists();
            }
            return moved;
        }
    }

    /**
     * 将画布/绘制文件从收藏文件夹移出
     *
     * 移动到原始父目录，若无法确定原始位置（或原始位置为旧版目录）则移动到默认目录
     *
     * @return true 移动成功，false 移动失败
     */
    public boolean moveFromCollectFolder() {
        if (drawingFile == null) return false;
        if (!isInCollectFolder()) return true;

        File targetDir;
        if (originalParentPath != null && !originalParentPath.isEmpty()) {
            targetDir = new File(originalParentPath);
            String targetPath = targetDir.getAbsolutePath();
            if (targetPath.contains("/Strokes/") && !targetPath.contains("/Canvases/") && !targetPath.contains("/Stickers/") && !targetPath.contains("/Images/")) {
                // The type is read from the current favorites path: Stickers/Favorites contains
                // /Stickers/, while old Strokes/collect matches neither test and so falls back to
                // Canvases.
                if (isStickerDrawingFile()) {
                    targetDir = new File(getStickersSaveDirectory(), "Uncategorized");
                } else if (isImageDrawingFile()) {
                    targetDir = new File(getImagesSaveDirectory(), "Uncategorized");
                } else {
                    targetDir = new File(getCanvasesSaveDirectory(), "Uncategorized");
                }
            }
        } else {
            if (isStickerDrawingFile()) {
                targetDir = new File(getStickersSaveDirectory(), "Uncategorized");
            } else if (isImageDrawingFile()) {
                targetDir = new File(getImagesSaveDirectory(), "Uncategorized");
            } else {
                targetDir = new File(getCanvasesSaveDirectory(), "Uncategorized");
            }
        }
        if (!targetDir.exists()) {
            if (!targetDir.mkdirs()) return false;
        }

        if (isStructuredFile(drawingFile)) {
            File sourceDir = drawingFile.getParentFile();
            if (sourceDir == null) return false;

            File targetFile = new File(targetDir, sourceDir.getName());
            if (targetFile.exists()) return false;

            boolean moved = sourceDir.renameTo(targetFile);
            if (moved) {
                drawingFile = new File(targetFile, drawingFile.getName());
                filePath = drawingFile.getAbsolutePath();
                hasPreview = checkPreviewExists();
                // Cleared only after a successful move, so a failed move can be retried with the
                // same origin.
                originalParentPath = null;
            }
            return moved;
        } else {
            File targetFile = new File(targetDir, drawingFile.getName());
            if (targetFile.exists()) return false;

            String oldPath = drawingFile.getAbsolutePath();
            boolean moved = drawingFile.renameTo(targetFile);
            if (moved) {
                drawingFile = targetFile;
                filePath = drawingFile.getAbsolutePath();
                String oldPreviewPath = oldPath.replace(".json", "_preview.jpg");
                File oldPreview = new File(oldPreviewPath);
                if (oldPreview.exists()) {
                    String newPreviewPath = targetFile.getAbsolutePath().replace(".json", "_preview.jpg");
                    oldPreview.renameTo(new File(newPreviewPath));
                }
                hasPreview = checkPreviewExists();
                originalParentPath = null;
            }
            return moved;
        }
    }

    /**
     * 判断当前文件是否位于收藏文件夹中
     *
     * @return true 表示当前文件在收藏目录中
     */
    public boolean isInCollectFolder() {
        if (drawingFile == null) return false;

        File[] collectDirs = getAllCollectDirectories();
        for (File collectDir : collectDirs) {
            String collectPath = collectDir.getAbsolutePath();

            if (isStructuredFile(drawingFile)) {
                File structuredDir = drawingFile.getParentFile();
                if (structuredDir != null) {
                    File parentCollectDir = structuredDir.getParentFile();
                    if (parentCollectDir != null && collectPath.equals(parentCollectDir.getAbsolutePath())) {
                        return true;
                    }
                }
            } else {
                File parentDir = drawingFile.getParentFile();
                if (parentDir != null && collectPath.equals(parentDir.getAbsolutePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCachedPreview(Bitmap preview) {
        this.cachedPreview = preview;
    }

    public void setAccessError(String error) {
        this.accessError = error;
    }

    /**
     * Under a minute gives 刚刚; a timestamp in the future also lands here, because the difference
     * is negative. Below five minutes the minutes are truncated, so 150000 ms gives 2分钟前.
     * Everything older goes to formatDateTime.
     */
    public String getFormattedTime() {
        long now = System.currentTimeMillis();
        long diff = now - timestamp;

        if (diff < 60 * 1000) {
            return "刚刚";
        } else if (diff < 5 * 60 * 1000) {
            return new StringBuilder().append(diff / (60 * 1000)).append("分钟前").toString();
        } else {
            return formatDateTime(timestamp);
        }
    }

    /**
     * The windows are rolling spans from now, not calendar days, so a drawing saved 20 hours ago
     * shows 今天 even if that was the previous date. The year limit needs 365L because
     * 31,536,000,000 ms would overflow int, while the shorter spans, up to 604,800,000, fit.
     */
    private String formatDateTime(long time) {
        Date date = new Date(time);
        long now = System.currentTimeMillis();
        long diff = now - time;

        if (diff < 24 * 60 * 60 * 1000) {
            return "今天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        } else if (diff < 48 * 60 * 60 * 1000) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        } else if (diff < 7 * 24 * 60 * 60 * 1000) {
            // E gives the locale's short weekday name, used for anything between two and seven
            // days old.
            return new SimpleDateFormat("E HH:mm", Locale.getDefault()).format(date);
        } else if (diff < 365L * 24 * 60 * 60 * 1000) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
        }
    }

    public File getDrawingFile() { return drawingFile; }
    public String getFilePath() { return filePath; }
    public String getViewName() { return viewName; }
    public String getAccessError() { return accessError; }
    public Bitmap getCachedPreview() { return cachedPreview; }
    public long getFileSize() { return fileSize; }

    public int getCanvasWidth() { return canvasWidth; }
    public int getCanvasHeight() { return canvasHeight; }

    /**
     * Only the last 16384 bytes are decoded, since the size keys sit at the end of the file. A
     * 40000-byte file is read from offset 23616, and a smaller file is read whole from offset 0.
     * The first match in that window wins and negatives are accepted. Width is assigned before
     * height is parsed, so a failure on height can still leave the new width in place.
     */
    private void parseCanvasSize() {
        if (drawingFile == null || !drawingFile.exists()) return;
        try {
            long fileLen = drawingFile.length();
            int readSize = (int) Math.min(fileLen, 16384);
            RandomAccessFile raf = new RandomAccessFile(drawingFile, "r");
            try {
                // 画布尺寸位于文件末尾，只读取最后一段内容
                long offset = fileLen - readSize;
                raf.seek(offset);
                byte[] buffer = new byte[readSize];
                raf.readFully(buffer);
                String content = new String(buffer, "UTF-8");
                Matcher mw = Pattern.compile("\"canvasWidth\"\\s*:\\s*(-?\\d+)").matcher(content);
                if (mw.find()) canvasWidth = Integer.parseInt(mw.group(1));
                Matcher mh = Pattern.compile("\"canvasHeight\"\\s*:\\s*(-?\\d+)").matcher(content);
                if (mh.find()) canvasHeight = Integer.parseInt(mh.group(1));
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            // 读取失败时保留原有尺寸
        }
    }

    public long getTimestamp() { return timestamp; }
    public boolean isCorrupted() { return isCorrupted; }
    public boolean hasPreview() { return hasPreview; }

    /**
     * Mirrors the constructor and also drops cachedPreview. file must be non-null. isCorrupted,
     * accessError, thumbnail, fullBitmap and originalParentPath keep their values, and the old
     * canvas size stays when the new file lacks the keys.
     */
    public void setDrawingFile(File file) {
        this.drawingFile = file;
        this.filePath = file.getAbsolutePath();
        this.fileSize = file.length();
        this.timestamp = file.lastModified();
        if (isStructuredFile(file) && file.getParentFile() != null) {
            this.viewName = parseViewNameFromFolder(file.getParentFile().getName());
        } else {
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf('.');
            this.viewName = (dotIndex > 0) ? fileName.substring(0, dotIndex) : fileName;
        }
        this.hasPreview = checkPreviewExists();
        this.cachedPreview = null;
        parseCanvasSize();
    }

    public void setFilePath(String path) { this.filePath = path; }
    public void setViewName(String name) { this.viewName = name; }
    public void setFileSize(long size) { this.fileSize = size; }
    public void setCanvasWidth(int w) { this.canvasWidth = w; }
    public void setCanvasHeight(int h) { this.canvasHeight = h; }
    public void setTimestamp(long time) { this.timestamp = time; }
    public void setCorrupted(boolean corrupted) { this.isCorrupted = corrupted; }
    public void setHasPreview(boolean hasPreview) { this.hasPreview = hasPreview; }

    /**
     * Builds one line from the cached fields without touching the disk, so call validateFile first
     * for fresh size and preview state.
     */
    public String getDetailedStats() {
        String sizeStr = formatFileSize(fileSize);
        String previewStr = hasPreview ? "有" : "无";
        String statusStr = isCorrupted ? "损坏" : "正常";

        return new StringBuilder()
                .append("大小:").append(sizeStr)
                .append(" 预览:").append(previewStr)
                .append(" 状态:").append(statusStr)
                .toString();
    }

    public String getPathStats() {
        return formatFileSize(fileSize);
    }

    /**
     * Uses binary units with one decimal: 1023 gives 1023 B, 1536 gives 1.5 KB and 1048576 gives
     * 1.0 MB. String.format uses the default locale, so the decimal mark may be a comma.
     */
    private String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format("%.1f KB", size / 1024.0);
        } else {
            return String.format("%.1f MB", size / (1024.0 * 1024));
        }
    }

    public Bitmap getThumbnail() { return thumbnail; }
    public void setThumbnail(Bitmap thumbnail) { this.thumbnail = thumbnail; }

    public Bitmap getFullBitmap() { return fullBitmap; }
    public void setFullBitmap(Bitmap fullBitmap) { this.fullBitmap = fullBitmap; }

    public String getOriginalParentPath() { return originalParentPath; }
    public void setOriginalParentPath(String originalParentPath) { this.originalParentPath = originalParentPath; }

    /**
     * Any path segment named Stickers or Patterns marks a sticker, wherever it sits in the path.
     */
    private boolean isStickerDrawingFile() {
        if (drawingFile == null) return false;
        String path = drawingFile.getAbsolutePath();
        return path.contains("/Stickers/") || path.contains("/Patterns/");
    }

    /**
     * 判断当前文件是否位于截图目录（Pictures/ScreenMark/，收藏夹除外）
     */
    private boolean isScreenshotFile() {
        if (drawingFile == null) return false;
        String path = drawingFile.getAbsolutePath();
        return path.contains("/Pictures/ScreenMark/") && !path.contains("/Pictures/ScreenMark/Favorites/");
    }

    private boolean isImageDrawingFile() {
        if (drawingFile == null) return false;
        String path = drawingFile.getAbsolutePath();
        // Anything under Pictures/ScreenMark is treated as an image drawing unless it is in that
        // folder's Favorites. Anything under Images, its Favorites included, counts as well.
        return path.contains("/Images/")
                || (path.contains("/Pictures/ScreenMark/") && !path.contains("/Pictures/ScreenMark/Favorites/"));
    }

    /**
     * Leaves every field at its default, with drawingFile null and timestamp 0, so
     * getFormattedTime shows a full date and the disk methods return false or RENAME_FAILED until
     * setDrawingFile is called.
     */
    public SavedDrawing() {
    }
}
