// Stand-in for Anko (not served): the two helpers the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.ViewGroup

/** Starts activity T with the pairs as extras (Int, String or a list of Parcelables). */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    // Unlike Anko, which also takes Long, Boolean, Serializable and more and stores a null value,
    // this stub throws for those.
    params.forEach { (key, value) ->
        @Suppress("UNCHECKED_CAST")
        when (value) {
            is Int -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is ArrayList<*> -> intent.putParcelableArrayListExtra(key, value as ArrayList<Parcelable>)
            else -> throw IllegalArgumentException("Extra $key has an unsupported type")
        }
    }
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/** The same margin on all four sides. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = leftMargin
    set(value) = setMargins(value, value, value, value)
