/*
 * Stand-in for the game's native library libcocos2dcpp.so (the cocos2d-x game itself is not part of
 * this repository): each native method of PinaoTilesGame only logs its call through android.util.Log.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *call)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, call));
}

JNIEXPORT void JNICALL Java_cn_solrelin_game_tapwhitebd_PinaoTilesGame_bChineseCN(JNIEnv *env, jobject thiz, jint index)
{
	char call[32];
	snprintf(call, sizeof(call), "bChineseCN(%d)", (int) index);
	logCall(env, call);
}

JNIEXPORT void JNICALL Java_cn_solrelin_game_tapwhitebd_PinaoTilesGame_quitGame(JNIEnv *env, jobject thiz, jint n, jint ind)
{
	char call[32];
	snprintf(call, sizeof(call), "quitGame(%d,%d)", (int) n, (int) ind);
	logCall(env, call);
}

JNIEXPORT void JNICALL Java_cn_solrelin_game_tapwhitebd_PinaoTilesGame_SavePic(JNIEnv *env, jobject thiz)
{
	logCall(env, "SavePic()");
}
