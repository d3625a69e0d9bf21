// Stand-in for Play services' Task: a finished task's result or failure.
package com.google.android.gms.tasks

class Task<TResult>(private val result: TResult?, private val exception: Exception?) {
    fun <X : Throwable> getResult(exceptionType: Class<X>): TResult? {
        exception?.let { throw exceptionType.cast(it)!! }
        return result
    }
}
