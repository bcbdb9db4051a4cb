/*
 * Forwards one kind of host event to a FragmentManager, with the kind picked by mode: 0 takes a
 * Configuration, 1 an Integer, 2 a MultiWindowModeChangedInfo, and any other mode a
 * PictureInPictureModeChangedInfo. Each branch acts only while fragmentManager.N() returns true,
 * and passes false along with the event's data.
 */
package unnamed;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

public final class FragmentStateConsumer implements Consumer {
    public final int mode;
    public final FragmentManager fragmentManager;

    public FragmentStateConsumer(FragmentManager fragmentManager, int mode) {
        this.mode = mode;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                Configuration configuration = (Configuration) obj;
                if (this.fragmentManager.N()) {
                    this.fragmentManager.j(false, configuration);
                    return;
                }
                return;
            case 1:
                // The Integer branch reacts only to the value 80 and ignores every other value.
                if (this.fragmentManager.N() && ((Integer) obj).intValue() == 80) {
                    this.fragmentManager.n(false);
                    return;
                }
                return;
            case 2:
                MultiWindowModeChangedInfo multiWindowModeChangedInfo = (MultiWindowModeChangedInfo) obj;
                if (this.fragmentManager.N()) {
                    this.fragmentManager.o(multiWindowModeChangedInfo.a, false);
                    return;
                }
                return;
            // Any mode above 2 is treated as picture-in-picture, so each instance must be
            // registered for events of the type its mode casts to.
            default:
                PictureInPictureModeChangedInfo pictureInPictureModeChangedInfo = (PictureInPictureModeChangedInfo) obj;
                if (this.fragmentManager.N()) {
                    this.fragmentManager.t(pictureInPictureModeChangedInfo.a, false);
                    return;
                }
                return;
        }
    }
}
