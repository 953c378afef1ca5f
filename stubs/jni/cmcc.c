/*
 * Stands in for libcmcc, the app's native library (com.chinamobile.contacts.im.jni.Jni), for the
 * number-location lookup only. initLoc reads the four data files it is given; each line is
 * "ranges:location", the ranges separated by commas, each a digit prefix or two prefixes of one
 * length joined by '-' ("1380010-1380019:北京-北京", "0755:广东-深圳"). findLoc keeps the digits
 * of the number (without a 86 / 0086 country code) and answers the location of the first range
 * that its leading digits fall in, "" when none does.
 * Nothing else of the library is here: getApkMd5, the key getters, indexOfName and match stay
 * undefined (UnsatisfiedLinkError), so the signature check stays in force.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

struct range {
    char lo[16], hi[16];
    char *loc;
};

static struct range *ranges;
static size_t count, cap;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int digits(const char *s, size_t n) {
    if (n == 0 || n >= 16) return 0;
    for (size_t i = 0; i < n; i++) if (s[i] < '0' || s[i] > '9') return 0;
    return 1;
}

static void add(const char *part, size_t n, const char *loc) {
    const char *dash = memchr(part, '-', n);
    size_t lon = dash ? (size_t) (dash - part) : n;
    const char *hi = dash ? dash + 1 : part;
    size_t hin = dash ? n - lon - 1 : n;
    if (lon != hin || !digits(part, lon) || !digits(hi, hin)) return;
    if (count == cap) {
        cap = cap ? cap * 2 : 64;
        ranges = realloc(ranges, cap * sizeof *ranges);
    }
    struct range *r = &ranges[count++];
    memcpy(r->lo, part, lon); r->lo[lon] = 0;
    memcpy(r->hi, hi, hin); r->hi[hin] = 0;
    r->loc = strdup(loc);
}

static void load(const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return;
    char *line = NULL;
    size_t size = 0;
    while (getline(&line, &size, f) > 0) {
        line[strcspn(line, "\r\n")] = 0;
        char *colon = strchr(line, ':');
        if (!colon || !colon[1]) continue;
        *colon = 0;
        for (char *p = line; *p; ) {
            size_t n = strcspn(p, ",");
            add(p, n, colon + 1);
            p += n + (p[n] == ',');
        }
    }
    free(line);
    fclose(f);
}

JNIEXPORT void JNICALL Java_com_chinamobile_contacts_im_jni_Jni_initLoc(JNIEnv *env, jclass cls,
        jstring f1, jstring f2, jstring f3, jstring f4) {
    jstring files[] = { f1, f2, f3, f4 };
    pthread_mutex_lock(&lock);
    for (size_t i = 0; i < count; i++) free(ranges[i].loc);
    count = 0;
    for (int i = 0; i < 4; i++) {
        if (!files[i]) continue;
        const char *path = (*env)->GetStringUTFChars(env, files[i], NULL);
        load(path);
        (*env)->ReleaseStringUTFChars(env, files[i], path);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_chinamobile_contacts_im_jni_Jni_findLoc(JNIEnv *env, jclass cls,
        jstring number) {
    char num[64];
    size_t n = 0;
    if (number) {
        const char *s = (*env)->GetStringUTFChars(env, number, NULL);
        for (const char *p = s; *p && n < sizeof num - 1; p++) if (*p >= '0' && *p <= '9') num[n++] = *p;
        (*env)->ReleaseStringUTFChars(env, number, s);
    }
    num[n] = 0;
    char *d = num;
    if (n == 13 && strncmp(d, "861", 3) == 0) d += 2;
    else if (strncmp(d, "0086", 4) == 0) d += 4;
    n = strlen(d);

    jstring found = NULL;
    pthread_mutex_lock(&lock);
    for (size_t i = 0; i < count && !found; i++) {
        size_t len = strlen(ranges[i].lo);
        if (n >= len && strncmp(d, ranges[i].lo, len) >= 0 && strncmp(d, ranges[i].hi, len) <= 0)
            found = (*env)->NewStringUTF(env, ranges[i].loc);
    }
    pthread_mutex_unlock(&lock);
    return found ? found : (*env)->NewStringUTF(env, "");
}
