/*
 * Stand-in for the app's watermark library libwm.so (a part of the APK the first commit doesn't hold):
 * WatermarkHelper.addTextWatermarkColorImage(image, key, out) hides the key in the picture, out being the
 * marked copy. This stand-in hides nothing: out gets the picture's pixels unchanged.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_dranonix_art_generator_helper_WatermarkHelper_addTextWatermarkColorImage(
        JNIEnv *env, jclass type, jobject image, jstring key, jobject out) {
    jclass bitmap = (*env)->GetObjectClass(env, image);
    jint width = (*env)->CallIntMethod(env, image, (*env)->GetMethodID(env, bitmap, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, image, (*env)->GetMethodID(env, bitmap, "getHeight", "()I"));
    jintArray pixels = (*env)->NewIntArray(env, width * height);
    (*env)->CallVoidMethod(env, image, (*env)->GetMethodID(env, bitmap, "getPixels", "([IIIIIII)V"),
            pixels, 0, width, 0, 0, width, height);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, bitmap, "setPixels", "([IIIIIII)V"),
            pixels, 0, width, 0, 0, width, height);
}
