/*
 * Chooses directory entries by file name alone, with the rule picked by the type given at
 * construction: crash_*.txt reports, JSON files, long_screenshot_*.jpg images, JPG or PNG images,
 * PDFs, or config_backup_*.json backups. The directory argument is never read.
 */
package unnamed;

import java.io.File;

public final class FileNameFilter implements java.io.FilenameFilter {
    public final int type;

    public FileNameFilter(int i) {
        this.type = i;
    }

    @Override
    public final boolean accept(File file, String str) {
        // Only types 0, 1, 5 and 6 use z, and it starts false so a failed test rejects the name.
        boolean z = false;
        switch (this.type) {
            case 0:
                // Types 0 and 1 reject a null name, but the other types call methods on the name
                // directly, so there a null name throws NullPointerException.
                if (str != null && str.startsWith("crash_") && str.endsWith(".txt")) {
                    z = true;
                }
                return z;
            case 1:
                if (str != null && str.startsWith("crash_") && str.endsWith(".txt")) {
                    z = true;
                }
                return z;
            case 2:
                return str.startsWith("crash_") && str.endsWith(".txt");
            case 3:
                return str.endsWith(".json");
            case 4:
                return str.startsWith("long_screenshot_") && str.endsWith(".jpg");
            case 5:
                // Types 5 and 6 accept any JSON file except four reserved names: page.json passes,
                // canvas.json does not.
                if (str.endsWith(".json") && !str.equals("drawing.json") && !str.equals("canvas.json") && !str.equals("sticker.json") && !str.equals("pattern.json")) {
                    z = true;
                }
                return z;
            case 6:
                if (str.endsWith(".json") && !str.equals("sticker.json") && !str.equals("pattern.json") && !str.equals("drawing.json") && !str.equals("canvas.json")) {
                    z = true;
                }
                return z;
            case 7:
                // These suffix checks are case-sensitive, so photo.JPG is rejected by types 7 to
                // 14.
                return str.endsWith(".jpg") || str.endsWith(".png");
            case 8:
                return str.endsWith(".jpg") || str.endsWith(".png");
            case 9:
                return str.endsWith(".jpg") || str.endsWith(".png");
            case 10:
                return str.endsWith(".jpg") || str.endsWith(".png");
            case 11:
                return str.endsWith(".jpg") || str.endsWith(".png");
            case 12:
                return str.endsWith(".jpg") || str.endsWith(".png");
            case 13:
                return str.endsWith(".jpg");
            case 14:
                return str.endsWith(".jpg");
            case 15:
                // Lowercasing with Locale.US lets Report.PDF match without depending on the
                // device's locale case rules.
                return str.toLowerCase(java.util.Locale.US).endsWith(".pdf");
            case 16:
                return str.endsWith(".json");
            case 17:
                return str.endsWith(".json");
            case 18:
                return str.startsWith("crash_") && str.endsWith(".txt");
            default:
                // Any type outside 0 to 18, negatives included, falls here.
                return str.startsWith("config_backup_") && str.endsWith(".json");
        }
    }
}
