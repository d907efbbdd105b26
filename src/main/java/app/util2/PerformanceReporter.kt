/*
 * Periodically writes trace counters for this app's CPU use, network traffic and signaling message
 * counts. startReporting builds one scope on a named dispatcher and launches three independent
 * loops in it. Each loop waits one three-minute interval, writes its counters inside a begin/end
 * trace section, and repeats while its coroutine stays active. messagesSent and messagesReceived
 * are shared atomic counters that the signaling loop only reads.
 */
package app.util2

import android.net.TrafficStats
import android.os.Process
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import androidx.tracing.Trace

object PerformanceReporter {
    private val uid = Process.myUid()
    private const val LIMIT_MILLIS: Long = 1000L * 60 * 3
    val messagesSent = AtomicInteger(0)
    val messagesReceived = AtomicInteger(0)

    fun startReporting(dispatcherProvider: DispatcherProvider) {
        val traceScope = CoroutineScope(dispatcherProvider.namedDispatcher("TraceScope"))

        // Reporters start only when Trace.isEnabled() is true or permission skipping applies.
        if (Trace.isEnabled() || BuildFlags.instance.shouldSkipPermission()) {
            launchNetworkReporter(traceScope)
            launchCpuReporter(traceScope)
            launchSignalingReporter(traceScope)
        }
    }

    private fun launchCpuReporter(traceScope: CoroutineScope) {
        traceScope.launch {
            if (!isActive) return@launch
            var cycleCpuTime = Process.getElapsedCpuTime()
            delay(LIMIT_MILLIS)
            while (true) {
                // Gives the percentage of the interval spent on CPU. For example, 36,000 ms of CPU
                // time over 180,000 ms gives 100 × 36,000 / 180,000 = 20.
                val cpuTime = ((100L * (Process.getElapsedCpuTime() - cycleCpuTime)) / LIMIT_MILLIS).toInt()
                // Trace.endSection() runs even if a reporting call throws, so every beginSection is paired with it.
                try {
                    Trace.beginSection("cpu")
                    Trace.setCounter("cpuTime", cpuTime)
                } finally {
                    Trace.endSection()
                }
                if (!isActive) return@launch
                // The baseline is taken after the trace write, so each reading covers only the
                // next interval.
                cycleCpuTime = Process.getElapsedCpuTime()
                delay(LIMIT_MILLIS)
            }
        }
    }

    private fun launchSignalingReporter(traceScope: CoroutineScope) {
        traceScope.launch {
            if (!isActive) return@launch
            delay(LIMIT_MILLIS)
            while (true) {
                try {
                    Trace.beginSection("signaling")
                    // The totals are read but not reset, so each sample is the running count since
                    // the counters were created.
                    Trace.setCounter("messagesSent", messagesSent.get())
                    Trace.setCounter("messagesReceived", messagesReceived.get())
                } finally {
                    Trace.endSection()
                }
                if (!isActive) return@launch
                delay(LIMIT_MILLIS)
            }
        }
    }

    private fun launchNetworkReporter(traceScope: CoroutineScope) {
        traceScope.launch {
            if (!isActive) return@launch
            delay(LIMIT_MILLIS)
            while (true) {
                // Cumulative bytes for this uid, reported in whole kilobytes of 1000 bytes; for
                // example, 2,599 bytes truncates to 2.
                val rx = (TrafficStats.getUidRxBytes(uid) / 1000).toInt()
                val tx = (TrafficStats.getUidTxBytes(uid) / 1000).toInt()
                try {
                    Trace.beginSection("network")
                    Trace.setCounter("rxKilobytes", rx)
                    Trace.setCounter("txKilobytes", tx)
                } finally {
                    Trace.endSection()
                }
                if (!isActive) return@launch
                delay(LIMIT_MILLIS)
            }
        }
    }
}
