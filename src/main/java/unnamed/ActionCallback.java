/*
 * Holds a mode and five untyped slots, and each entry point casts the slots to its own types: text
 * input either creates a folder under the browsed category or renames a file, a block change
 * copies the editor's colours into the selected piece and refreshes the stack view, and a failed
 * task retries a credential request through a Play Services controller. The slot order given to
 * the constructor must match the entry point that will later fire, or the casts throw
 * ClassCastException when the callback runs.
 */
package unnamed;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.playservices.controllers.BeginSignIn.CredentialProviderBeginSignInController;
import androidx.credentials.playservices.controllers.GetSignInIntent.CredentialProviderGetSignInIntentController;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.BlockGridEditorView;
import com.welsarex.miu.view.BlockPiece;
import com.welsarex.miu.view.BlockStackView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;

public final class ActionCallback implements BlockGridEditorView.OnBlockChangedListener, FloatWindowUtils.InputCallback, OnFailureListener {
    /**
     * Read only by onInput: 2 selects folder creation and any other value selects renaming.
     */
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Slots are passed first through fifth, with the mode as the last argument.
     */
    public ActionCallback(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    @Override
    public final void onInput(String str) {
        int i = this.mode;
        Object obj = this.fifth;
        Object obj2 = this.fourth;
        Object obj3 = this.third;
        Object obj4 = this.second;
        Object obj5 = this.first;
        switch (i) {
            case 2:
                // Create a new folder in the currently browsed category
                FloatingBallService floatingBallService = (FloatingBallService) obj5;
                View view = (View) obj4;
                SavedDrawingAdapter savedDrawingAdapter = (SavedDrawingAdapter) obj3;
                RecyclerView recyclerView = (RecyclerView) obj2;
                LinearLayout linearLayout = (LinearLayout) obj;
                Context context = FloatingBallService.context;
                // Null or blank input returns without any toast, unlike the rename path below,
                // which reports a blank name.
                if (str == null) {
                    return;
                }
                String strTrim = str.trim();
                if (strTrim.isEmpty()) {
                    return;
                }
                if (FloatingBallService.isReservedName(strTrim)) {
                    OverlayToastUtil.showOverlayToast(FloatingBallService.context, floatingBallService.getString(R.string.file_manager_reserved_name), 2000);
                    return;
                }
                // The images flag is checked before the stickers flag, and Canvases is used when
                // neither is set; for example browsingImages false and browsingStickers true puts
                // the new folder under Documents/ScreenMark/Stickers.
                File file = floatingBallService.browsingImages ? new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Images") : floatingBallService.browsingStickers ? new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Stickers") : new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Canvases");
                File file2 = new File(file, strTrim);
                // An existing file or folder with that name blocks creation, so mkdirs is only
                // reached for a new path.
                if (file2.exists()) {
                    OverlayToastUtil.showOverlayToast(FloatingBallService.context, floatingBallService.getString(R.string.file_manager_folder_exists), 2000);
                    return;
                }
                // mkdirs also creates a missing category directory; false means the folder was not
                // created.
                if (!file2.mkdirs()) {
                    OverlayToastUtil.showOverlayToast(FloatingBallService.context, floatingBallService.getString(R.string.file_manager_folder_create_failed), 2000);
                    return;
                }
                OverlayToastUtil.showOverlayToast(FloatingBallService.context, floatingBallService.getString(R.string.file_manager_folder_created), 2000);
                // The list is refreshed only when the secondary tab row is found in the view;
                // otherwise the folder exists on disk but is not shown until a later refresh.
                LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.ll_secondary_tabs);
                if (linearLayout2 != null) {
                    floatingBallService.refreshFileList(savedDrawingAdapter, view, recyclerView, linearLayout, linearLayout2, false);
                    return;
                }
                return;
            default:
                // Rename a file, keeping its extension
                Context context2 = (Context) obj5;
                String str2 = (String) obj4;
                File file3 = (File) obj3;
                File[] fileArr = (File[]) obj2;
                TextView textView = (TextView) obj;
                // Null is turned into an empty string so that it takes the blank-name failure
                // below.
                if (str == null) {
                    str = "";
                }
                String strTrim2 = str.trim();
                if (strTrim2.isEmpty()) {
                    OverlayToastUtil.showOverlayToast(context2.getApplicationContext(), context2.getString(R.string.drawing_view_set_name_failed), 2000);
                    return;
                }
                // The second slot is appended as given, so it carries its own dot; for example
                // input " sketch " with suffix ".png" gives "sketch.png".
                String strConcat = strTrim2.concat(str2);
                // The new name is placed in the same directory, so a file without a parent cannot
                // be renamed.
                File parentFile = file3.getParentFile();
                if (parentFile == null) {
                    OverlayToastUtil.showOverlayToast(context2.getApplicationContext(), context2.getString(R.string.drawing_view_set_name_failed), 2000);
                    return;
                }
                File file4 = new File(parentFile, strConcat);
                if (file4.exists()) {
                    OverlayToastUtil.showOverlayToast(context2.getApplicationContext(), context2.getString(R.string.drawing_view_name_exists), 2000);
                    return;
                }
                boolean zRenameTo = false;
                // renameTo reports failure by returning false, and any throwable is caught as
                // well, so both cases reach the failure toast.
                try {
                    zRenameTo = file3.renameTo(file4);
                } catch (Throwable unused) {
                }
                if (zRenameTo) {
                    // The one-element array is shared with the code that built this callback, so
                    // writing slot 0 lets that code see the renamed file.
                    fileArr[0] = file4;
                    // The label is optional; the rename still succeeds when it is null.
                    if (textView != null) {
                        textView.setText(file4.getName());
                    }
                    OverlayToastUtil.showOverlayToast(context2.getApplicationContext(), context2.getString(R.string.drawing_view_rename_success), 2000);
                    return;
                }
                OverlayToastUtil.showOverlayToast(context2.getApplicationContext(), context2.getString(R.string.drawing_view_rename_failed), 2000);
                return;
        }
    }

    /**
     * Reads the slots as the piece list, a one-element selected-index holder, the grid editor, the
     * stack view and a one-element Runnable holder.
     */
    public final void applyBlockPieces() {
        ArrayList list = (ArrayList) this.first;
        int[] iArr = (int[]) this.second;
        BlockGridEditorView blockGridEditorView = (BlockGridEditorView) this.third;
        BlockStackView blockStackView = (BlockStackView) this.fourth;
        Runnable[] runnableArr = (Runnable[]) this.fifth;
        Context context = FloatingBallService.context;
        // The editor's colours are written back only when the selected index falls inside the
        // list, for example index 2 with three pieces.
        if (!list.isEmpty() && iArr[0] >= 0 && iArr[0] < list.size()) {
            ((BlockPiece) list.get(iArr[0])).setVoxels(blockGridEditorView.getBlockColors());
        }
        // The full list and the index are pushed to the stack view whether or not the write above
        // happened.
        blockStackView.setPieces(list);
        blockStackView.setHighlightedPiece(iArr[0]);
        // The runnable is read from its holder at call time, so it can be set after this callback
        // is built; null is skipped.
        Runnable runnable = runnableArr[0];
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        GetCredentialRequest getCredentialRequest = (GetCredentialRequest) this.first;
        Context context = (Context) this.second;
        CredentialManagerCallback credentialManagerCallback = (CredentialManagerCallback) this.third;
        Executor executor = (Executor) this.fourth;
        CancellationSignal cancellationSignal = (CancellationSignal) this.fifth;
        // The first Google sign-in option found sends the retry to the sign-in intent controller;
        // if the request has none, the begin-sign-in controller is used. Either way one controller
        // gets the same callback, executor and cancellation signal, so the caller still receives
        // its result through them.
        Iterator it = getCredentialRequest.getCredentialOptions().iterator();
        while (true) {
            if (!it.hasNext()) {
                Log.w("GetCredentialController", "Pre-u credman get flow failed; retrying with gis flow");
                new CredentialProviderBeginSignInController(context).invokePlayServices(getCredentialRequest, credentialManagerCallback, executor, cancellationSignal);
                return;
            } else if (((CredentialOption) it.next()) instanceof GetSignInWithGoogleOption) {
                Log.w("GetCredentialController", "Pre-u credman get flow failed for get sign in intent; retrying with gis flow");
                new CredentialProviderGetSignInIntentController(context).invokePlayServices(getCredentialRequest, credentialManagerCallback, executor, cancellationSignal);
                return;
            }
        }
    }
}
