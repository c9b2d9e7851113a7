/*
 * Stand-in for the app's native library libstream_guard (not in the first commit): it hands
 * StreamCipher.nativeKey() the stream key, a hex string taken from the JVM system property
 * "stream.guard.key" (the pom sets it for tests and the start command; the backend stand-in
 * encrypts stream URLs with the same key). Without the property it returns "", and decryption
 * fails as it would with a wrong key.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_belbezo_cinevs_crypto_StreamCipher_nativeKey(JNIEnv *env, jclass cls) {
    (void) cls;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "stream.guard.key");
    jstring empty = (*env)->NewStringUTF(env, "");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, name, empty);
}
