/*
 * Null-tolerant helpers for reading a BaseResponse's result and message.
 */
package com.alletia.airlaunch.datamanager

fun BaseResponse?.isOk(): Boolean {
    // A null receiver counts as not OK.
    return this?.result == "OK"
}

val BaseResponse?.safeMessage: String?
    get() {
        // A null or empty message becomes BaseResponse.defaultErrorMessage.
        return if (this?.message.isNullOrEmpty())
            BaseResponse.defaultErrorMessage
        else
            this?.message
    }

/**
 * The callers' form of [safeMessage], never null.
 */
@JvmName("safeMessageOrDefault")
fun BaseResponse?.getSafeMessage(): String = safeMessage ?: BaseResponse.defaultErrorMessage
