/*
 * Native half of com.yx.association.util.speex.encode.Speex, over libspeex (narrowband, 8 kHz).
 * Every Speex object shares one encoder and one decoder: open() counts its users and the last
 * close() frees them; a lock keeps the recorder thread and the player threads apart.
 */
#include <jni.h>
#include <pthread.h>
#include <speex/speex.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int users;
static int frame_size;
static void *enc_state;
static void *dec_state;
static SpeexBits enc_bits;
static SpeexBits dec_bits;

/* compression is the encoder quality, 0..10 */
JNIEXPORT jint JNICALL Java_com_yx_association_util_speex_encode_Speex_open(JNIEnv *env, jobject obj, jint compression)
{
	int quality = compression;

	pthread_mutex_lock(&lock);
	if (users++ == 0) {
		enc_state = speex_encoder_init(&speex_nb_mode);
		dec_state = speex_decoder_init(&speex_nb_mode);
		speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &quality);
		speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &frame_size);
		speex_bits_init(&enc_bits);
		speex_bits_init(&dec_bits);
	}
	pthread_mutex_unlock(&lock);
	return 0;
}

/* samples in one frame */
JNIEXPORT jint JNICALL Java_com_yx_association_util_speex_encode_Speex_getFrameSize(JNIEnv *env, jobject obj)
{
	return frame_size;
}

/* Encodes the whole frames among the size samples of lin from offset; answers the bytes written. */
JNIEXPORT jint JNICALL Java_com_yx_association_util_speex_encode_Speex_encode(JNIEnv *env, jobject obj,
		jshortArray lin, jint offset, jbyteArray encoded, jint size)
{
	jshort *in;
	jbyte *out;
	int i, n;

	pthread_mutex_lock(&lock);
	in = (*env)->GetShortArrayElements(env, lin, NULL);
	speex_bits_reset(&enc_bits);
	for (i = 0; i + frame_size <= size; i += frame_size)
		speex_encode_int(enc_state, in + offset + i, &enc_bits);
	(*env)->ReleaseShortArrayElements(env, lin, in, JNI_ABORT);
	out = (*env)->GetByteArrayElements(env, encoded, NULL);
	n = speex_bits_write(&enc_bits, (char *) out, (*env)->GetArrayLength(env, encoded));
	(*env)->ReleaseByteArrayElements(env, encoded, out, 0);
	pthread_mutex_unlock(&lock);
	return n;
}

/* Decodes the frames in the first size bytes of encoded into lin; answers the samples written. */
JNIEXPORT jint JNICALL Java_com_yx_association_util_speex_encode_Speex_decode(JNIEnv *env, jobject obj,
		jbyteArray encoded, jshortArray lin, jint size)
{
	jbyte *in;
	jshort *out;
	int max, n = 0;

	pthread_mutex_lock(&lock);
	in = (*env)->GetByteArrayElements(env, encoded, NULL);
	speex_bits_read_from(&dec_bits, (char *) in, size);
	(*env)->ReleaseByteArrayElements(env, encoded, in, JNI_ABORT);
	max = (*env)->GetArrayLength(env, lin);
	out = (*env)->GetShortArrayElements(env, lin, NULL);
	while (n + frame_size <= max && speex_decode_int(dec_state, &dec_bits, out + n) == 0)
		n += frame_size;
	(*env)->ReleaseShortArrayElements(env, lin, out, 0);
	pthread_mutex_unlock(&lock);
	return n;
}

JNIEXPORT void JNICALL Java_com_yx_association_util_speex_encode_Speex_close(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&lock);
	if (users > 0 && --users == 0) {
		speex_bits_destroy(&enc_bits);
		speex_bits_destroy(&dec_bits);
		speex_encoder_destroy(enc_state);
		speex_decoder_destroy(dec_state);
	}
	pthread_mutex_unlock(&lock);
}
