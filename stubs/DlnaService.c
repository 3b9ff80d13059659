/*
 * Stand-in for libDlnaService, the native DLNA renderer that DlnaService loads; the real one
 * can't be had. It speaks no DLNA (no discovery, no UPnP, no audio). It implements the seven
 * native methods of DlnaService: _init hands out a handle and keeps a global reference to the
 * DlnaService object, _start keeps both areas' names and UUIDs, _stop and _release end and free
 * them. Every call from Java is written, with its arguments, as one line to stderr and to the
 * connected control point.
 *
 * In place of the network's control points: from _start to _stop, when DLNA_RENDERER_PORT is
 * set, it listens on 127.0.0.1 at that port, one control point at a time, and greets each with
 * "renderer <area1Name> <area2Name> <uuid> <uuid_area2>". Each line it is sent,
 * "<code> <zoneId> <data>" (data to the end of the line, may be empty), becomes
 * DlnaService.onCallback(code, data, zoneId) on a thread attached to the JVM.
 */
#include <jni.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define LINE_MAX_LENGTH 16384

static JavaVM *vm;
static jobject service;
static jmethodID on_callback;
static jlong handles;
static char area_names[2][256];
static char area_uuids[2][64];

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int listen_fd = -1;
static int client_fd = -1;
static int listening;
static pthread_t listener;

/* Writes one line to stderr and to the connected control point. */
static void say(const char *format, ...) {
    char line[LINE_MAX_LENGTH];
    va_list args;
    va_start(args, format);
    int length = vsnprintf(line, sizeof line - 1, format, args);
    va_end(args);
    if (length > (int) sizeof line - 2) {
        length = sizeof line - 2;
    }
    line[length++] = '\n';
    line[length] = '\0';
    fputs(line, stderr);
    pthread_mutex_lock(&lock);
    if (client_fd >= 0) {
        send(client_fd, line, length, MSG_NOSIGNAL);
    }
    pthread_mutex_unlock(&lock);
}

/* Copies a Java string into buffer as UTF-8; null gives "". */
static const char *text(JNIEnv *env, jstring string, char *buffer, size_t size) {
    buffer[0] = '\0';
    if (string != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
        snprintf(buffer, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, string, chars);
    }
    return buffer;
}

/* Reads the lines of one control point after another until the listening socket is shut. */
static void *listen_loop(void *unused) {
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    int fd;
    while ((fd = accept(listen_fd, NULL, NULL)) >= 0) {
        pthread_mutex_lock(&lock);
        if (listening) {
            client_fd = fd;
        } else {
            close(fd);
            fd = -1;
        }
        pthread_mutex_unlock(&lock);
        if (fd < 0) {
            break;
        }
        /* What a control point learns of the renderer when it finds it. */
        say("renderer %s %s %s %s", area_names[0], area_names[1], area_uuids[0], area_uuids[1]);
        FILE *in = fdopen(dup(fd), "r");
        char line[LINE_MAX_LENGTH];
        while (in != NULL && fgets(line, sizeof line, in) != NULL) {
            line[strcspn(line, "\r\n")] = '\0';
            int code, zone_id, used = 0;
            if (sscanf(line, "%d %d%n", &code, &zone_id, &used) < 2) {
                continue;
            }
            const char *data = line + used;
            if (*data == ' ') {
                data++;
            }
            jstring value = (*env)->NewStringUTF(env, data);
            (*env)->CallVoidMethod(env, service, on_callback, code, value, zone_id);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
            }
            (*env)->DeleteLocalRef(env, value);
        }
        if (in != NULL) {
            fclose(in);
        }
        pthread_mutex_lock(&lock);
        client_fd = -1;
        close(fd);
        pthread_mutex_unlock(&lock);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void start_listening(void) {
    const char *port = getenv("DLNA_RENDERER_PORT");
    if (port == NULL || *port == '\0' || listen_fd >= 0) {
        return;
    }
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    int on = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof on);
    struct sockaddr_in address = {0};
    address.sin_family = AF_INET;
    address.sin_port = htons(atoi(port));
    address.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    if (bind(fd, (struct sockaddr *) &address, sizeof address) != 0 || listen(fd, 4) != 0) {
        perror("DlnaService stand-in: 127.0.0.1:DLNA_RENDERER_PORT");
        close(fd);
        return;
    }
    listen_fd = fd;
    listening = 1;
    pthread_create(&listener, NULL, listen_loop, NULL);
}

static void stop_listening(void) {
    if (listen_fd < 0) {
        return;
    }
    pthread_mutex_lock(&lock);
    listening = 0;
    shutdown(listen_fd, SHUT_RDWR);
    if (client_fd >= 0) {
        shutdown(client_fd, SHUT_RDWR);
    }
    pthread_mutex_unlock(&lock);
    pthread_join(listener, NULL);
    close(listen_fd);
    listen_fd = -1;
}

JNIEXPORT jlong JNICALL Java_com_cyratra_music_dlnamusicservice_DlnaService__1init(JNIEnv *env, jobject thiz) {
    (*env)->GetJavaVM(env, &vm);
    if (service != NULL) {
        (*env)->DeleteGlobalRef(env, service);
    }
    service = (*env)->NewGlobalRef(env, thiz);
    on_callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onCallback", "(ILjava/lang/String;I)V");
    jlong handle = ++handles;
    say("_init -> %lld", (long long) handle);
    return handle;
}

JNIEXPORT jint JNICALL Java_com_cyratra_music_dlnamusicservice_DlnaService__1start(JNIEnv *env, jobject thiz,
        jlong id, jstring area1Name, jstring area2Name, jstring uuid, jstring uuid_area2, jboolean force) {
    text(env, area1Name, area_names[0], sizeof area_names[0]);
    text(env, area2Name, area_names[1], sizeof area_names[1]);
    text(env, uuid, area_uuids[0], sizeof area_uuids[0]);
    text(env, uuid_area2, area_uuids[1], sizeof area_uuids[1]);
    say("_start %lld %s %s %s %s %d", (long long) id, area_names[0], area_names[1], area_uuids[0], area_uuids[1], force);
    start_listening();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cyratra_music_dlnamusicservice_DlnaService__1stop(JNIEnv *env, jobject thiz, jlong id) {
    say("_stop %lld", (long long) id);
    stop_listening();
    memset(area_names, 0, sizeof area_names);
    memset(area_uuids, 0, sizeof area_uuids);
    return 0;
}

JNIEXPORT void JNICALL Java_com_cyratra_music_dlnamusicservice_DlnaService__1release(JNIEnv *env, jobject thiz, jlong id) {
    say("_release %lld", (long long) id);
    stop_listening();
    if (service != NULL) {
        (*env)->DeleteGlobalRef(env, service);
        service = NULL;
    }
}

JNIEXPORT void JNICALL Java_com_cyratra_music_dlnamusicservice_DlnaService__1notify(JNIEnv *env, jobject thiz,
        jint callback, jstring currentUrl, jstring currentMetadata, jint zoneId) {
    char url[LINE_MAX_LENGTH / 4], metadata[LINE_MAX_LENGTH / 2];
    say("_notify %d %s %s %d", callback, text(env, currentUrl, url, sizeof url),
        text(env, currentMetadata, metadata, sizeof metadata), zoneId);
}

JNIEXPORT void JNICALL Java_com_cyratra_music_dlnamusicservice_DlnaService__1notifyPlayerStatus(JNIEnv *env, jobject thiz,
        jint status, jstring param, jint zoneId) {
    char value[256];
    say("_notifyPlayerStatus %d %s %d", status, text(env, param, value, sizeof value), zoneId);
}

JNIEXPORT void JNICALL Java_com_cyratra_music_dlnamusicservice_DlnaService__1NotifyPlayerProgress(JNIEnv *env, jobject thiz,
        jint status, jstring positionStr, jstring durationStr, jstring positionNum, jstring durationNum, jint zoneId) {
    char position[64], duration[64], positionMs[64], durationMs[64];
    say("_NotifyPlayerProgress %d %s %s %s %s %d", status, text(env, positionStr, position, sizeof position),
        text(env, durationStr, duration, sizeof duration), text(env, positionNum, positionMs, sizeof positionMs),
        text(env, durationNum, durationMs, sizeof durationMs), zoneId);
}
