/*
 * Returns the extension version levels that SdkExtensions reports for the API 31 and API 30
 * platform releases.
 */
package unnamed;

import android.os.ext.SdkExtensions;

/**
 * 专门封装 Android 11+ 才有的扩展版本 API。
 */
public abstract class SdkExtensionVersions {
    public static int getSdkExtension31Version() {
        return SdkExtensions.getExtensionVersion(android.os.Build.VERSION_CODES.S);
    }

    public static int getSdkExtension30Version() {
        return SdkExtensions.getExtensionVersion(android.os.Build.VERSION_CODES.R);
    }
}
