/*
 * Holds one process-wide coroutine scope whose work runs on the main thread's Handler. Its
 * SupervisorJob stops one failing child from cancelling the others.
 */
package com.vivo.libnetwork

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * 网络请求使用的协程作用域，运行在主线程上
 */
object NetworkScopes {
    val supervisorJob: CompletableJob = SupervisorJob()
    val mainScope = CoroutineScope(supervisorJob + Handler(Looper.getMainLooper())
            .asCoroutineDispatcher())
}
