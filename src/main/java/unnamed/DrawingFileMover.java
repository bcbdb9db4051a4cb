/*
 * Moves a saved drawing into another folder on whatever thread runs it, then reports the outcome
 * on the main thread through MoveResultRunnable. A structured drawing is moved as its whole parent
 * folder and any other drawing as the single file. The SavedDrawing's file reference changes only
 * after a rename succeeds. An existing target is never overwritten; the move is refused instead.
 */
package unnamed;

import android.content.Context;

import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.TaskPool;

import java.io.File;

public final class DrawingFileMover implements Runnable {

    public final FloatingBallService service;
    public final File sourceFile;
    public final File targetDir;
    public final SavedDrawing drawing;
    public final String newName;
    public final int requestCode;

    public DrawingFileMover(FloatingBallService service, File sourceFile, File targetDir, SavedDrawing drawing, String newName, int requestCode) {
        this.service = service;
        this.sourceFile = sourceFile;
        this.targetDir = targetDir;
        this.drawing = drawing;
        this.newName = newName;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        boolean success;
        Context context = FloatingBallService.context;
        // Stays true only when the target already exists, so the result can tell a name clash
        // apart from a failed rename.
        boolean targetExists = true;
        File sourceFile = this.sourceFile;
        boolean isStructuredFile = SavedDrawing.isStructuredFile(sourceFile);
        File targetDir = this.targetDir;
        SavedDrawing drawing = this.drawing;
        if (isStructuredFile && sourceFile.getParentFile() != null) {
            // Structured drawings live in their own folder, so the whole folder is moved
            File parentFile = sourceFile.getParentFile();
            // For a source dir/sketch/main and a targetDir out, the folder moves to out/sketch and
            // the drawing then points at out/sketch/main.
            File target = new File(targetDir, parentFile.getName());
            if (target.exists()) {
                success = false;
            } else {
                // renameTo reports failure by returning false rather than throwing, so a failed
                // move arrives with success false and targetExists false.
                success = parentFile.renameTo(target);
                if (success) {
                    drawing.setDrawingFile(new File(target, sourceFile.getName()));
                }
                targetExists = false;
            }
        } else {
            File target = new File(targetDir, sourceFile.getName());
            if (target.exists()) {
                success = false;
            } else {
                success = sourceFile.renameTo(target);
                if (success) {
                    drawing.setDrawingFile(target);
                }
                targetExists = false;
            }
        }
        TaskPool.MAIN.post(new MoveResultRunnable(this.service, success, this.newName, this.requestCode, targetExists));
    }
}
