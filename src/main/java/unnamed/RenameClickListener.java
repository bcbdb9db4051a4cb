package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;

import java.io.File;

/**
 * Rename button of the recording preview (kind 2). It asks for a new name in an overlay input
 * dialog, prefilled with the file's name without its extension; ActionCallback renames the file,
 * keeps the extension, stores the new file in files[0] and shows its name in nameView (its
 * rename kind: any but 2, which creates a folder).
 */
public final class RenameClickListener implements View.OnClickListener {
    public final int kind;
    public final TextView nameView;
    public final File[] files;
    public final Context context;

    public RenameClickListener(int kind, TextView nameView, File[] files, Context context) {
        this.kind = kind;
        this.nameView = nameView;
        this.files = files;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        File file = this.files[0];
        if (file == null) {
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String baseName = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        Context context = this.context;
        FloatWindowUtils.showInputDialog(context, "rename_media_file", context.getString(R.string.rename_file_title), "", baseName,
                context.getString(R.string.cancel), context.getString(R.string.confirm), Boolean.FALSE,
                new ActionCallback(context, extension, file, this.files, this.nameView, 3));
    }
}
