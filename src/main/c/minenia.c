/*
 * The native library "minenia": each JNI function asks the app's server and returns the body of its
 * answer as a String (an empty one when the server cannot be reached). The server's address, such
 * as http://127.0.0.1:8080, comes from the system property futplay.server; each call POSTs its
 * arguments as form fields to <address>/<function name>.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <curl/curl.h>

struct answer {
    char *data;
    size_t size;
};

static size_t keep(char *chunk, size_t size, size_t count, void *userdata) {
    struct answer *answer = userdata;
    size_t length = size * count;
    char *grown = realloc(answer->data, answer->size + length + 1);
    if (grown == NULL) {
        return 0;
    }
    memcpy(grown + answer->size, chunk, length);
    answer->data = grown;
    answer->size += length;
    answer->data[answer->size] = '\0';
    return length;
}

static jstring server_address(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    return (*env)->CallStaticObjectMethod(env, system, getProperty,
                                          (*env)->NewStringUTF(env, "futplay.server"));
}

/* A Java String of UTF-8 text, which NewStringUTF would misread beyond the Basic Multilingual Plane. */
static jstring utf8_string(JNIEnv *env, const char *text) {
    jsize length = (jsize) strlen(text);
    jbyteArray bytes = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *) text);
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID decode = (*env)->GetMethodID(env, string, "<init>", "([BLjava/lang/String;)V");
    return (*env)->NewObject(env, string, decode, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* Appends name=value, URL-encoded, to the form. */
static void add_field(CURL *curl, char *form, size_t capacity, const char *name, const char *value) {
    char *escaped = curl_easy_escape(curl, value, 0);
    if (form[0] != '\0') {
        strncat(form, "&", capacity - strlen(form) - 1);
    }
    strncat(form, name, capacity - strlen(form) - 1);
    strncat(form, "=", capacity - strlen(form) - 1);
    strncat(form, escaped ? escaped : "", capacity - strlen(form) - 1);
    curl_free(escaped);
}

/* POSTs the fields (name, value, name, value, ..., NULL) to <address>/<function>. */
static jstring ask(JNIEnv *env, const char *function, ...) {
    struct answer answer = {calloc(1, 1), 0};
    jstring address = server_address(env);
    CURL *curl = curl_easy_init();
    if (address != NULL && curl != NULL) {
        const char *base = (*env)->GetStringUTFChars(env, address, NULL);
        char url[1024];
        snprintf(url, sizeof url, "%s/%s", base, function);
        (*env)->ReleaseStringUTFChars(env, address, base);

        char form[4096] = "";
        va_list fields;
        va_start(fields, function);
        const char *name;
        while ((name = va_arg(fields, const char *)) != NULL) {
            add_field(curl, form, sizeof form, name, va_arg(fields, const char *));
        }
        va_end(fields);

        curl_easy_setopt(curl, CURLOPT_URL, url);
        curl_easy_setopt(curl, CURLOPT_COPYPOSTFIELDS, form);
        curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, keep);
        curl_easy_setopt(curl, CURLOPT_WRITEDATA, &answer);
        curl_easy_setopt(curl, CURLOPT_TIMEOUT, 30L);
        if (curl_easy_perform(curl) != CURLE_OK) {
            answer.data[0] = '\0';
        }
    }
    curl_easy_cleanup(curl);
    jstring result = utf8_string(env, answer.data);
    free(answer.data);
    return result;
}

/* Runs ask with two String arguments of the Java call as the named fields. */
static jstring ask_with(JNIEnv *env, const char *function, const char *first, jstring firstValue,
                        const char *second, jstring secondValue) {
    const char *one = (*env)->GetStringUTFChars(env, firstValue, NULL);
    const char *two = (*env)->GetStringUTFChars(env, secondValue, NULL);
    jstring result = ask(env, function, first, one, second, two, NULL);
    (*env)->ReleaseStringUTFChars(env, firstValue, one);
    (*env)->ReleaseStringUTFChars(env, secondValue, two);
    return result;
}

static jstring ask_category(JNIEnv *env, const char *function, jint categoryId) {
    char id[16];
    snprintf(id, sizeof id, "%d", (int) categoryId);
    return ask(env, function, "category_id", id, NULL);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    curl_global_init(CURL_GLOBAL_DEFAULT);
    return JNI_VERSION_1_6;
}

#define ASK(owner, function) \
    JNIEXPORT jstring JNICALL Java_com_minenia_futplay_##owner##_##function(JNIEnv *env, jobject self) { \
        return ask(env, #function, NULL); \
    }

ASK(loading_LoadingActivity, getInfo)
ASK(loading_LoadingActivity, getCategoriesFromServer)
ASK(loading_LoadingActivity, fetchTabelas)
ASK(loading_LoadingActivity, getMenu)
ASK(loading_LoadingActivity, getMenuCine)
ASK(loading_LoadingActivity, fetchDados)
ASK(filmes_FilmesActivity, fetchCategoriesFilmes)
ASK(filmes_SeriesActivity, fetchCategoriesSeries)

JNIEXPORT jstring JNICALL Java_com_minenia_futplay_loading_LoadingActivity_fetchLogin(
        JNIEnv *env, jobject self, jstring androidId, jstring codigo) {
    return ask_with(env, "fetchLogin", "android_id", androidId, "codigo", codigo);
}

JNIEXPORT jstring JNICALL Java_com_minenia_futplay_loading_LoadingActivity_executarLogin(
        JNIEnv *env, jobject self, jstring username, jstring password) {
    return ask_with(env, "executarLogin", "username", username, "password", password);
}

JNIEXPORT jstring JNICALL Java_com_minenia_futplay_filmes_FilmesActivity_onCategorySelectedFilmes(
        JNIEnv *env, jobject self, jint categoryId) {
    return ask_category(env, "onCategorySelectedFilmes", categoryId);
}

JNIEXPORT jstring JNICALL Java_com_minenia_futplay_filmes_SeriesActivity_onCategorySelectedSeries(
        JNIEnv *env, jobject self, jint categoryId) {
    return ask_category(env, "onCategorySelectedSeries", categoryId);
}
