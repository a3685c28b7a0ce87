/* Stand-in for the cocos2d-x game's native library: only the call the Java side makes into the game. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_lormenia_support_cocos_PayListener4Cocos2D_onExchanged(JNIEnv *env, jclass cls) {
    printf("cocos2d-x game: onExchanged called\n");
    fflush(stdout);
}
