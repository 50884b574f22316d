/*
 * Kotlin helpers: a debug log under the tag repair whose message lambda runs on every call, and a
 * short toast.
 */
package com.welromex.repair.common

import android.content.Context
import android.util.Log
import android.widget.Toast

fun log(message: () -> String) {
    Log.d("repair", message())
}

fun toastShow(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
