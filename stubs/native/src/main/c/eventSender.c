/*
 * Stand-in for the driver's event sender library (libeventSender), which only the device's
 * driver package provides. EventReceiver calls getEvents in an endless loop: this waits a
 * moment and reports no event, as the device's events reach the program through pmsjni.
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT jstring JNICALL Java_com_alderia_shasta_servlet_EventReceiver_getEvents(JNIEnv *env, jobject self)
{
	sleep(1);
	return (*env)->NewStringUTF(env, "");
}
