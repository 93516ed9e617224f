/*
 * Stand-in for the game's native library libcocos2dcpp (the cocos2d-x C++ side, which is not part
 * of this project). It holds every native method that the Java side declares; each prints one line
 * with its call and arguments, and appends the same line to the file named by the environment
 * variable COCOS2DCPP_CALLS when it is set. It returns what lets the Java side go on.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void emit(const char *line)
{
	const char *path = getenv("COCOS2DCPP_CALLS");
	printf("[cocos2dcpp] %s\n", line);
	fflush(stdout);
	if (path != NULL) {
		FILE *out = fopen(path, "a");
		if (out != NULL) {
			fprintf(out, "%s\n", line);
			fclose(out);
		}
	}
}

static void emit_with_string(JNIEnv *env, const char *format, long long number, jstring text, long long extra)
{
	char line[4096];
	const char *chars = text != NULL ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	snprintf(line, sizeof line, format, number, chars != NULL ? chars : "(null)", extra);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, text, chars);
	emit(line);
}

JNIEXPORT void JNICALL Java_jp_obririx_dragonion_Dragonion_screenDidUnlock(JNIEnv *env, jobject self)
{
	emit("screenDidUnlock()");
}

JNIEXPORT void JNICALL Java_jp_obririx_dragonion_webView_backPressed(JNIEnv *env, jobject self, jlong handle)
{
	char line[64];
	snprintf(line, sizeof line, "webView.backPressed(%lld)", (long long) handle);
	emit(line);
}

JNIEXPORT jboolean JNICALL Java_jp_obririx_dragonion_webView_onError(JNIEnv *env, jobject self, jlong handle, jstring url, jint errorCode)
{
	emit_with_string(env, "webView.onError(%lld, %s, %lld)", handle, url, errorCode);
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_jp_obririx_dragonion_webView_shouldLoad(JNIEnv *env, jobject self, jlong handle, jstring url)
{
	emit_with_string(env, "webView.shouldLoad(%lld, %s)%.0lld", handle, url, 0);
	return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_jp_obririx_dragonion_util_JniCall_billingGetPublicKey(JNIEnv *env, jclass cls)
{
	emit("billingGetPublicKey()");
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_jp_obririx_dragonion_util_JniCall_initHttpLibrary(JNIEnv *env, jclass cls)
{
	emit("initHttpLibrary()");
}

JNIEXPORT void JNICALL Java_jp_obririx_dragonion_util_JniCall_httpRequestErrorListener(JNIEnv *env, jclass cls, jlong requestId, jint errorCode, jstring message)
{
	char format[64];
	snprintf(format, sizeof format, "httpRequestErrorListener(%%lld, %d, %%s)%%.0lld", (int) errorCode);
	emit_with_string(env, format, requestId, message, 0);
}

JNIEXPORT void JNICALL Java_jp_obririx_dragonion_util_JniCall_httpRequestResponseListener(JNIEnv *env, jclass cls, jlong requestId, jbyteArray data)
{
	jsize length = data != NULL ? (*env)->GetArrayLength(env, data) : 0;
	char *line = malloc(length + 96);
	int used = snprintf(line, 96, "httpRequestResponseListener(%lld, %d bytes, ", (long long) requestId, (int) length);
	if (length > 0)
		(*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) (line + used));
	for (jsize i = 0; i < length; i++)
		if (line[used + i] == '\n' || line[used + i] == '\0')
			line[used + i] = ' ';
	line[used + length] = ')';
	line[used + length + 1] = '\0';
	emit(line);
	free(line);
}

JNIEXPORT void JNICALL Java_jp_obririx_dragonion_util_JniCall_httpSetLastRequestID(JNIEnv *env, jclass cls, jstring id)
{
	emit_with_string(env, "httpSetLastRequestID(%.0lld%s)%.0lld", 0, id, 0);
}
