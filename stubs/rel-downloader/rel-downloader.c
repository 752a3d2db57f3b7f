/*
 * Stand-in for the native part of the downloader library (librel-downloader.so), which can't be had.
 * It implements the natives of com.peltavel.downloader.JniHelper:
 *   nativeAddHost(host, ip, port)  maps a host name to an address and port. A null ip means "the
 *                                  package server on this machine": the system property
 *                                  steinsgate.pkghost (host:port, default 127.0.0.1:8765).
 *   nativeInit(dir)                 remembers the save folder (ends with "/") and starts the Java pump
 *                                  (JniHelper.startLoadTimer).
 *   nativeLoadEx(bid, url, file, start, end)
 *                                  one HTTP/1.0 GET with "Range: bytes=start-end" on a thread of its
 *                                  own; the body is appended to dir+file. Returns 1, or -3 while bid
 *                                  is still active, or -1 on a bad request.
 *   nativeLoadEventHandle()         hands the queued events to JniHelper.loadNotify (START 2, SUCCESS
 *                                  6, FAIL 8) and JniHelper.loadProcess (bytes added since the last
 *                                  report) on the calling thread.
 *   nativeStop(bid), nativeExit()   end one or all transfers.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>

#define STATE_START 2
#define STATE_SUCCESS 6
#define STATE_FAIL 8
#define MAX_HOSTS 16
#define DEFAULT_PKGHOST "127.0.0.1:8765"

typedef struct Host {
	char *name;
	char *ip;
	long port;
} Host;

typedef struct Event {
	char *bid;
	int state;		/* -1: progress */
	long long bytes;
	long long total;
	long long expected;
	struct Event *next;
} Event;

typedef struct Load {
	char *bid;
	char *url;
	char *path;
	long long start;
	long long end;
	volatile int cancel;
	volatile int done;
	int sock;
	pthread_t thread;
	struct Load *next;
} Load;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Host g_hosts[MAX_HOSTS];
static int g_hostCount = 0;
static char *g_dir = NULL;
static Load *g_loads = NULL;
static Event *g_head = NULL, *g_tail = NULL;
static jclass g_helper = NULL;
static jmethodID g_loadProcess, g_loadNotify, g_startTimer;

static char *jdup(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;
	if (s == NULL)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static void bindHelper(JNIEnv *env, jclass cls)
{
	if (g_helper != NULL)
		return;
	g_helper = (*env)->NewGlobalRef(env, cls);
	g_loadProcess = (*env)->GetStaticMethodID(env, cls, "loadProcess", "(Ljava/lang/String;JJJ)V");
	g_loadNotify = (*env)->GetStaticMethodID(env, cls, "loadNotify", "(Ljava/lang/String;I)V");
	g_startTimer = (*env)->GetStaticMethodID(env, cls, "startLoadTimer", "()V");
}

/* called with g_lock held */
static void pushEvent(const char *bid, int state, long long bytes, long long total, long long expected)
{
	Event *e = calloc(1, sizeof(Event));
	e->bid = strdup(bid);
	e->state = state;
	e->bytes = bytes;
	e->total = total;
	e->expected = expected;
	if (g_tail)
		g_tail->next = e;
	else
		g_head = e;
	g_tail = e;
}

static void postEvent(const char *bid, int state, long long bytes, long long total, long long expected)
{
	pthread_mutex_lock(&g_lock);
	pushEvent(bid, state, bytes, total, expected);
	pthread_mutex_unlock(&g_lock);
}

/* The setting for a host added with a null ip: system property steinsgate.pkghost = "host:port". */
static char *pkgHostSetting(JNIEnv *env)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring key = (*env)->NewStringUTF(env, "steinsgate.pkghost");
	jstring def = (*env)->NewStringUTF(env, DEFAULT_PKGHOST);
	jstring val = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, key, def);
	return jdup(env, val);
}

JNIEXPORT void JNICALL Java_com_peltavel_downloader_JniHelper_nativeAddHost(JNIEnv *env, jclass cls, jstring host, jstring ip, jlong port)
{
	char *name = jdup(env, host);
	char *addr = jdup(env, ip);
	long nport = (long)port;
	int i;
	if (name == NULL) {
		free(addr);
		return;
	}
	if (addr == NULL) {
		char *colon;
		addr = pkgHostSetting(env);
		colon = strrchr(addr, ':');
		if (colon != NULL) {
			*colon = 0;
			nport = atol(colon + 1);
		}
	}
	pthread_mutex_lock(&g_lock);
	for (i = 0; i < g_hostCount; i++) {
		if (strcasecmp(g_hosts[i].name, name) == 0)
			break;
	}
	if (i < MAX_HOSTS) {
		if (i == g_hostCount)
			g_hostCount++;
		else {
			free(g_hosts[i].name);
			free(g_hosts[i].ip);
		}
		g_hosts[i].name = name;
		g_hosts[i].ip = addr;
		g_hosts[i].port = nport;
	} else {
		free(name);
		free(addr);
	}
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_peltavel_downloader_JniHelper_nativeInit(JNIEnv *env, jclass cls, jstring dir)
{
	pthread_mutex_lock(&g_lock);
	bindHelper(env, cls);
	free(g_dir);
	g_dir = jdup(env, dir);
	pthread_mutex_unlock(&g_lock);
	(*env)->CallStaticVoidMethod(env, cls, g_startTimer);
}

/* Splits "http://host[:port]/path" and applies the host table. */
static int resolveUrl(const char *url, char *host, size_t hostLen, char *port, char *path, size_t pathLen, char *hostHeader)
{
	const char *p, *slash, *colon;
	size_t n;
	int i;
	if (strncasecmp(url, "http://", 7) != 0)
		return -1;
	p = url + 7;
	slash = strchr(p, '/');
	if (slash == NULL)
		slash = p + strlen(p);
	n = slash - p;
	if (n == 0 || n >= hostLen)
		return -1;
	memcpy(hostHeader, p, n);
	hostHeader[n] = 0;
	snprintf(path, pathLen, "%s", *slash ? slash : "/");
	colon = memchr(p, ':', n);
	if (colon != NULL) {
		memcpy(host, p, colon - p);
		host[colon - p] = 0;
		snprintf(port, 16, "%s", colon + 1);
	} else {
		memcpy(host, p, n);
		host[n] = 0;
		strcpy(port, "80");
	}
	pthread_mutex_lock(&g_lock);
	for (i = 0; i < g_hostCount; i++) {
		if (strcasecmp(g_hosts[i].name, host) == 0) {
			if (g_hosts[i].ip != NULL)
				snprintf(host, hostLen, "%s", g_hosts[i].ip);
			snprintf(port, 16, "%ld", g_hosts[i].port);
			break;
		}
	}
	pthread_mutex_unlock(&g_lock);
	return 0;
}

static int connectTo(const char *host, const char *port)
{
	struct addrinfo hints, *res, *ai;
	struct timeval tv = { 30, 0 };
	int s = -1;
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &res) != 0)
		return -1;
	for (ai = res; ai != NULL; ai = ai->ai_next) {
		s = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (s < 0)
			continue;
		setsockopt(s, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
		if (connect(s, ai->ai_addr, ai->ai_addrlen) == 0)
			break;
		close(s);
		s = -1;
	}
	freeaddrinfo(res);
	return s;
}

static int sendAll(int s, const char *buf, size_t len)
{
	while (len > 0) {
		ssize_t n = send(s, buf, len, 0);
		if (n <= 0)
			return -1;
		buf += n;
		len -= n;
	}
	return 0;
}

/* Reads the status line and headers. Leaves any body bytes already read in body/bodyLen. */
static int readHead(Load *ld, char *buf, size_t size, int *status, long long *contentLength, char **body, size_t *bodyLen)
{
	size_t have = 0;
	char *end = NULL, *line;
	while (end == NULL) {
		ssize_t n;
		if (have + 1 >= size || ld->cancel)
			return -1;
		n = recv(ld->sock, buf + have, size - have - 1, 0);
		if (n <= 0)
			return -1;
		have += n;
		buf[have] = 0;
		end = strstr(buf, "\r\n\r\n");
	}
	*body = end + 4;
	*bodyLen = have - (*body - buf);
	*end = 0;
	if (sscanf(buf, "HTTP/%*s %d", status) != 1)
		return -1;
	*contentLength = -1;
	for (line = strstr(buf, "\r\n"); line != NULL; line = strstr(line + 2, "\r\n")) {
		if (strncasecmp(line + 2, "Content-Length:", 15) == 0)
			*contentLength = atoll(line + 17);
	}
	return 0;
}

static void *loadThread(void *arg)
{
	Load *ld = (Load *)arg;
	char host[256], port[16], path[2048], hostHeader[256], req[3072], buf[65536];
	char *body = NULL;
	size_t bodyLen = 0;
	int status = 0, ok = 0;
	long long contentLength, expected, got = 0;
	FILE *out = NULL;

	postEvent(ld->bid, STATE_START, 0, 0, 0);
	if (resolveUrl(ld->url, host, sizeof(host), port, path, sizeof(path), hostHeader) == 0) {
		ld->sock = connectTo(host, port);
	}
	if (ld->sock >= 0 && !ld->cancel) {
		if (ld->end > 0)
			snprintf(req, sizeof(req), "GET %s HTTP/1.0\r\nHost: %s\r\nRange: bytes=%lld-%lld\r\nConnection: close\r\n\r\n", path, hostHeader, ld->start, ld->end);
		else
			snprintf(req, sizeof(req), "GET %s HTTP/1.0\r\nHost: %s\r\nRange: bytes=%lld-\r\nConnection: close\r\n\r\n", path, hostHeader, ld->start);
		if (sendAll(ld->sock, req, strlen(req)) == 0
				&& readHead(ld, buf, sizeof(buf), &status, &contentLength, &body, &bodyLen) == 0
				&& (status == 206 || (status == 200 && ld->start == 0))) {
			expected = (ld->end > 0) ? ld->end - ld->start + 1 : contentLength;
			out = fopen(ld->path, "ab");
			if (out != NULL) {
				char *data = body;
				size_t len = bodyLen;
				for (;;) {
					if (expected >= 0 && got + (long long)len > expected)
						len = (size_t)(expected - got);
					if (len > 0) {
						if (fwrite(data, 1, len, out) != len)
							break;
						fflush(out);
						got += len;
						postEvent(ld->bid, -1, len, got, expected);
					}
					if ((expected >= 0 && got >= expected) || ld->cancel)
						break;
					{
						ssize_t n = recv(ld->sock, buf, sizeof(buf), 0);
						if (n <= 0) {
							if (n == 0 && expected < 0)
								expected = got;
							break;
						}
						data = buf;
						len = n;
					}
				}
				fclose(out);
				ok = !ld->cancel && got == expected;
			}
		}
	}
	if (ld->sock >= 0) {
		close(ld->sock);
		ld->sock = -1;
	}
	if (!ld->cancel)
		postEvent(ld->bid, ok ? STATE_SUCCESS : STATE_FAIL, 0, got, 0);
	ld->done = 1;
	return NULL;
}

static void freeLoad(Load *ld)
{
	free(ld->bid);
	free(ld->url);
	free(ld->path);
	free(ld);
}

/* Takes bid's transfer out of the list (g_lock held); the caller joins and frees it. */
static Load *unlinkLoad(const char *bid)
{
	Load **pp;
	for (pp = &g_loads; *pp != NULL; pp = &(*pp)->next) {
		if (strcmp((*pp)->bid, bid) == 0) {
			Load *ld = *pp;
			*pp = ld->next;
			return ld;
		}
	}
	return NULL;
}

static void endLoad(Load *ld)
{
	ld->cancel = 1;
	if (ld->sock >= 0)
		shutdown(ld->sock, SHUT_RDWR);
	pthread_join(ld->thread, NULL);
	freeLoad(ld);
}

JNIEXPORT jint JNICALL Java_com_peltavel_downloader_JniHelper_nativeLoadEx(JNIEnv *env, jclass cls, jstring bid, jstring url, jstring file, jlong start, jlong end)
{
	Load *ld, *old;
	char *sbid, *sfile;
	size_t n;
	if (bid == NULL || url == NULL || file == NULL)
		return -1;
	sbid = jdup(env, bid);
	pthread_mutex_lock(&g_lock);
	bindHelper(env, cls);
	for (ld = g_loads; ld != NULL; ld = ld->next) {
		if (strcmp(ld->bid, sbid) == 0 && !ld->done) {
			pthread_mutex_unlock(&g_lock);
			free(sbid);
			return -3;
		}
	}
	old = unlinkLoad(sbid);
	pthread_mutex_unlock(&g_lock);
	if (old != NULL)
		endLoad(old);

	ld = calloc(1, sizeof(Load));
	ld->bid = sbid;
	ld->url = jdup(env, url);
	sfile = jdup(env, file);
	pthread_mutex_lock(&g_lock);
	n = (g_dir ? strlen(g_dir) : 0) + strlen(sfile) + 1;
	ld->path = malloc(n);
	snprintf(ld->path, n, "%s%s", g_dir ? g_dir : "", sfile);
	pthread_mutex_unlock(&g_lock);
	free(sfile);
	ld->start = start;
	ld->end = end;
	ld->sock = -1;
	if (end > 0 && end < start) {
		freeLoad(ld);
		return -1;
	}
	pthread_mutex_lock(&g_lock);
	if (pthread_create(&ld->thread, NULL, loadThread, ld) != 0) {
		pthread_mutex_unlock(&g_lock);
		freeLoad(ld);
		return -1;
	}
	ld->next = g_loads;
	g_loads = ld;
	pthread_mutex_unlock(&g_lock);
	return 1;
}

JNIEXPORT void JNICALL Java_com_peltavel_downloader_JniHelper_nativeLoadEventHandle(JNIEnv *env, jclass cls)
{
	Event *e, *list;
	pthread_mutex_lock(&g_lock);
	list = g_head;
	g_head = g_tail = NULL;
	pthread_mutex_unlock(&g_lock);
	while (list != NULL) {
		jstring jbid;
		e = list;
		list = e->next;
		if (g_helper != NULL) {
			jbid = (*env)->NewStringUTF(env, e->bid);
			if (e->state < 0)
				(*env)->CallStaticVoidMethod(env, g_helper, g_loadProcess, jbid, (jlong)e->bytes, (jlong)e->total, (jlong)e->expected);
			else
				(*env)->CallStaticVoidMethod(env, g_helper, g_loadNotify, jbid, (jint)e->state);
			if ((*env)->ExceptionCheck(env))
				(*env)->ExceptionDescribe(env);
			(*env)->DeleteLocalRef(env, jbid);
		}
		free(e->bid);
		free(e);
	}
}

JNIEXPORT void JNICALL Java_com_peltavel_downloader_JniHelper_nativeCmdEventHandle(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_peltavel_downloader_JniHelper_nativeStop(JNIEnv *env, jclass cls, jstring bid)
{
	Load *ld;
	char *sbid = jdup(env, bid);
	if (sbid == NULL)
		return;
	pthread_mutex_lock(&g_lock);
	ld = unlinkLoad(sbid);
	pthread_mutex_unlock(&g_lock);
	free(sbid);
	if (ld != NULL)
		endLoad(ld);
}

JNIEXPORT void JNICALL Java_com_peltavel_downloader_JniHelper_nativeExit(JNIEnv *env, jclass cls)
{
	Load *loads;
	Event *e;
	pthread_mutex_lock(&g_lock);
	loads = g_loads;
	g_loads = NULL;
	pthread_mutex_unlock(&g_lock);
	while (loads != NULL) {
		Load *ld = loads;
		loads = ld->next;
		endLoad(ld);
	}
	pthread_mutex_lock(&g_lock);
	while (g_head != NULL) {
		e = g_head;
		g_head = e->next;
		free(e->bid);
		free(e);
	}
	g_tail = NULL;
	pthread_mutex_unlock(&g_lock);
}
