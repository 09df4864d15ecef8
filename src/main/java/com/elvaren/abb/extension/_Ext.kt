package com.elvaren.abb.extension

import android.content.Context
import android.widget.Toast

fun Context.toast(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** Errors stay on screen longer. */
fun Context.toastError(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.toastError(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
