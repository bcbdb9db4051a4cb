/*
 * Stand-in for libucrop.so, UCrop's native cropper (CImg built for Android's ABIs, which this host
 * cannot load). BitmapCropTask.cropCImg does the same work here through the platform's own bitmap
 * calls: it reads the picture, turns it by its EXIF and the user's angle, cuts out the crop rectangle,
 * scales it by resizeScale and writes it in the asked format and quality.
 * Built by build/native.sh into target/native, which the tests and the start command put on
 * java.library.path.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_yalantis_ucrop_task_BitmapCropTask_cropCImg(
        JNIEnv *env, jobject task, jstring in, jstring out, jint left, jint top, jint width, jint height,
        jfloat angle, jfloat resizeScale, jint format, jint quality, jint exifDegrees, jint exifTranslation) {
    jclass bitmaps = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jclass matrices = (*env)->FindClass(env, "android/graphics/Matrix");
    jmethodID create = (*env)->GetStaticMethodID(env, bitmaps, "createBitmap",
            "(Landroid/graphics/Bitmap;IIIILandroid/graphics/Matrix;Z)Landroid/graphics/Bitmap;");
    jmethodID getWidth = (*env)->GetMethodID(env, bitmaps, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bitmaps, "getHeight", "()I");
    jmethodID postRotate = (*env)->GetMethodID(env, matrices, "postRotate", "(F)Z");
    jmethodID postScale = (*env)->GetMethodID(env, matrices, "postScale", "(FF)Z");

    jobject picture = (*env)->CallStaticObjectMethod(env, factory,
            (*env)->GetStaticMethodID(env, factory, "decodeFile", "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), in);
    if (picture == NULL) return JNI_FALSE;
    /* the picture as it is seen: its EXIF turn (and mirror), then the user's angle */
    jobject turn = (*env)->NewObject(env, matrices, (*env)->GetMethodID(env, matrices, "<init>", "()V"));
    (*env)->CallBooleanMethod(env, turn, postRotate, (jfloat) exifDegrees);
    if (exifTranslation == -1) (*env)->CallBooleanMethod(env, turn, postScale, -1.0f, 1.0f);
    (*env)->CallBooleanMethod(env, turn, postRotate, angle);
    picture = (*env)->CallStaticObjectMethod(env, bitmaps, create, picture, 0, 0,
            (*env)->CallIntMethod(env, picture, getWidth), (*env)->CallIntMethod(env, picture, getHeight), turn, JNI_TRUE);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    /* the crop rectangle, kept inside the picture, scaled by resizeScale */
    jint w = (*env)->CallIntMethod(env, picture, getWidth), h = (*env)->CallIntMethod(env, picture, getHeight);
    if (left < 0) left = 0;
    if (top < 0) top = 0;
    if (left + width > w) width = w - left;
    if (top + height > h) height = h - top;
    if (width <= 0 || height <= 0) return JNI_FALSE;
    jobject scale = (*env)->NewObject(env, matrices, (*env)->GetMethodID(env, matrices, "<init>", "()V"));
    (*env)->CallBooleanMethod(env, scale, postScale, resizeScale, resizeScale);
    jobject cropped = (*env)->CallStaticObjectMethod(env, bitmaps, create, picture, left, top, width, height, scale, JNI_TRUE);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;

    jclass formats = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobjectArray all = (jobjectArray) (*env)->CallStaticObjectMethod(env, formats,
            (*env)->GetStaticMethodID(env, formats, "values", "()[Landroid/graphics/Bitmap$CompressFormat;"));
    jclass files = (*env)->FindClass(env, "java/io/FileOutputStream");
    jobject file = (*env)->NewObject(env, files, (*env)->GetMethodID(env, files, "<init>", "(Ljava/lang/String;)V"), out);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    jboolean written = (*env)->CallBooleanMethod(env, cropped,
            (*env)->GetMethodID(env, bitmaps, "compress", "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"),
            (*env)->GetObjectArrayElement(env, all, format), quality, file);
    (*env)->CallVoidMethod(env, file, (*env)->GetMethodID(env, files, "close", "()V"));
    return written && !(*env)->ExceptionCheck(env);
}
