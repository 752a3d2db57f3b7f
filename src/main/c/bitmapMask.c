/*
 * libbitmapMask: the rule-mask ("wipe") natives of KDView, BGLayer and CHALayer.
 *
 * Each call writes into the alpha byte of the ARGB ints in data/orgData, in place; Java then copies
 * them into its masked bitmap with setPixels. The mask is a grey image of width x height pixels
 * (800x450 logical, lp2px), read row by row with that width as its stride; the grey level g is the
 * low byte of a mask pixel. A data pixel at index i is taken as x = i % width, y = i / width and
 * samples the mask at (x + offsetX, y + offsetY), clamped to the mask's last column and row (and to
 * the mask array's length). Every index is kept inside both arrays, whatever their sizes.
 *
 * The fade counter d of BG/CHA layers runs from 0 (layer hidden) to the fade maximum (layer fully
 * shown) on a fade in, and back on a fade out; the Java side turns d into the value passed here.
 * A soft edge is a linear ramp fadeRange grey levels wide (fadeRange <= 0 gives a hard edge), and
 * its result scales the pixel's own alpha, since BGLayer and CHALayer refill orgData from the
 * image before each call:
 *
 *   KDView.combineMask(value)          value = the view's mask value (0 = shown, 255 = hidden);
 *                                      hard edge: a pixel is shown while g > value. KDView reuses
 *                                      its data across calls, so the alpha is set to 255 or 0.
 *   BGLayer.combineMask1(value)        type 0x0f, value = 256 - d: reveals the bright mask parts
 *                                      first; alpha ramps from 0 at g = value to full at
 *                                      g = value + fadeRange (all shown once d = 256 + fadeRange,
 *                                      the fade maximum of that type).
 *   BGLayer.combineMask2(value)        other mask type, value = d + fadeRange: reveals the dark
 *                                      parts first; full at g <= value - fadeRange, 0 at
 *                                      g >= value (all shown once d = 255 + fadeRange).
 *   CHALayer.combineMask(maskAlpha)    maskAlpha = 255 - (fadeRange + d): bright parts first;
 *                                      0 at g <= maskAlpha + fadeRange, full at
 *                                      g >= maskAlpha + 2 * fadeRange, i.e. a pixel appears while
 *                                      d runs from 255 - g to 255 - g + fadeRange.
 */
#include <jni.h>

/* A JNI function with no prototype from a javac -h header has a name the Java side doesn't declare. */
#pragma GCC diagnostic error "-Wmissing-prototypes"

/* The headers exist once the class compiles (javac -h); a parameter drift is then a gcc error.
   While a class is still left out of compilation, the prototype below stands in for its header. */
#if __has_include("org_kd_layers_KDView.h")
#include "org_kd_layers_KDView.h"
#else
JNIEXPORT void JNICALL Java_org_kd_layers_KDView_combineMask
	(JNIEnv *, jclass, jintArray, jintArray, jint, jint, jint, jint, jint);
#endif
#if __has_include("com_cynerex_steinsgate_gameclass_BGLayer.h")
#include "com_cynerex_steinsgate_gameclass_BGLayer.h"
#else
JNIEXPORT void JNICALL Java_com_cynerex_steinsgate_gameclass_BGLayer_combineMask1
	(JNIEnv *, jclass, jintArray, jintArray, jint, jint, jint, jint, jint, jint);
JNIEXPORT void JNICALL Java_com_cynerex_steinsgate_gameclass_BGLayer_combineMask2
	(JNIEnv *, jclass, jintArray, jintArray, jint, jint, jint, jint, jint, jint);
#endif
#if __has_include("com_cynerex_steinsgate_gameclass_CHALayer.h")
#include "com_cynerex_steinsgate_gameclass_CHALayer.h"
#else
JNIEXPORT void JNICALL Java_com_cynerex_steinsgate_gameclass_CHALayer_combineMask
	(JNIEnv *, jclass, jintArray, jintArray, jint, jint, jint, jint, jint, jint);
#endif

enum { MODE_HARD, MODE_BG1, MODE_BG2, MODE_CHA };

/* 0..255 from a position v on a ramp range wide: 0 at v <= 0, 255 at v >= range. */
static int ramp(long long v, int range)
{
	if (range <= 0) return v > 0 ? 255 : 0;
	if (v <= 0) return 0;
	if (v >= range) return 255;
	return (int)(v * 255 / range);
}

static void combine(JNIEnv *env, jintArray data, jintArray mask, int mode, jint value,
		jint width, jint height, jint offsetX, jint offsetY, jint fadeRange)
{
	if (data == NULL || mask == NULL || width <= 0 || height <= 0) return;
	jsize dataLen = (*env)->GetArrayLength(env, data);
	jsize maskLen = (*env)->GetArrayLength(env, mask);
	if (dataLen <= 0 || maskLen <= 0) return;
	if (offsetX < 0) offsetX = 0;
	if (offsetY < 0) offsetY = 0;

	jint *px = (*env)->GetIntArrayElements(env, data, NULL);
	if (px == NULL) return;
	jint *mk = (*env)->GetIntArrayElements(env, mask, NULL);
	if (mk == NULL) {
		(*env)->ReleaseIntArrayElements(env, data, px, JNI_ABORT);
		return;
	}

	for (jsize i = 0; i < dataLen; i++) {
		long long mx = (long long)(i % width) + offsetX;
		long long my = (long long)(i / width) + offsetY;
		if (mx > width - 1) mx = width - 1;
		if (my > height - 1) my = height - 1;
		long long mi = my * width + mx;
		if (mi >= maskLen) mi = maskLen - 1;
		int g = mk[mi] & 0xff;

		unsigned int p = (unsigned int)px[i];
		int a;
		switch (mode) {
		case MODE_HARD:
			a = g > value ? 255 : 0;
			break;
		case MODE_BG1:
			a = ramp((long long)g - value, fadeRange) * (int)(p >> 24) / 255;
			break;
		case MODE_BG2:
			a = ramp((long long)value - fadeRange - g, fadeRange) * (int)(p >> 24) / 255;
			break;
		default:
			a = ramp((long long)g - value - fadeRange, fadeRange) * (int)(p >> 24) / 255;
			break;
		}
		px[i] = (jint)((p & 0x00ffffffu) | ((unsigned int)a << 24));
	}

	(*env)->ReleaseIntArrayElements(env, mask, mk, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, data, px, 0);
}

JNIEXPORT void JNICALL Java_org_kd_layers_KDView_combineMask
	(JNIEnv *env, jclass cls, jintArray data, jintArray mask, jint value,
	 jint width, jint height, jint offsetX, jint offsetY)
{
	combine(env, data, mask, MODE_HARD, value, width, height, offsetX, offsetY, 0);
}

JNIEXPORT void JNICALL Java_com_cynerex_steinsgate_gameclass_BGLayer_combineMask1
	(JNIEnv *env, jclass cls, jintArray dst, jintArray mask, jint value,
	 jint width, jint height, jint x, jint y, jint fadeRange)
{
	combine(env, dst, mask, MODE_BG1, value, width, height, x, y, fadeRange);
}

JNIEXPORT void JNICALL Java_com_cynerex_steinsgate_gameclass_BGLayer_combineMask2
	(JNIEnv *env, jclass cls, jintArray dst, jintArray mask, jint value,
	 jint width, jint height, jint x, jint y, jint fadeRange)
{
	combine(env, dst, mask, MODE_BG2, value, width, height, x, y, fadeRange);
}

JNIEXPORT void JNICALL Java_com_cynerex_steinsgate_gameclass_CHALayer_combineMask
	(JNIEnv *env, jclass cls, jintArray orgData, jintArray maskData, jint maskAlpha,
	 jint maskWidth, jint maskHeight, jint xOffset, jint yOffset, jint fadeRange)
{
	combine(env, orgData, maskData, MODE_CHA, maskAlpha, maskWidth, maskHeight, xOffset, yOffset, fadeRange);
}
