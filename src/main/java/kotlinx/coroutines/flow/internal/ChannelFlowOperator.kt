/*
 * Lets a subclass supply only g, which emits into a FlowCollector, and decides how collection
 * runs. With OPTIONAL_CHANNEL capacity, collect calls g directly when this flow's context adds
 * nothing to the caller's. It runs g undispatched in the merged context when the dispatcher is
 * unchanged. All other cases go to ChannelFlow's default collection, and b feeds g's emissions
 * into a producer scope through a SendingCollector.
 */
package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.JvmField

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements

/**
 * Channel flow that collects its upstream flow [d] through [g].
 */
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField public val d: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    abstract suspend fun g(collector: FlowCollector<T>)

    override suspend fun collect(collector: FlowCollector<T>) {
        // Optimizations for the fast-path
        when (capacity) {
            Channel.OPTIONAL_CHANNEL -> {
                val context = coroutineContext
                val newContext = context.plus(this.context)
                // Equal contexts mean this flow's context changes nothing, so no context switch is
                // needed.
                if (newContext == context) return g(collector)
                else if (newContext[ContinuationInterceptor] == context[ContinuationInterceptor])
                    // The dispatcher is the same and only other elements differ, so g runs in the
                    // new context without a thread hop.
                    return collectWithContextUndispatched(newContext, context, collector)
            }
            // Otherwise, fallback to default implementation
        }
        // Reached for any other capacity, or when the dispatcher differs.
        super.collect(collector)
    }

    private suspend fun collectWithContextUndispatched(
        newContext: CoroutineContext,
        context: CoroutineContext,
        collector: FlowCollector<T>
    ) {
        // Sending and no-op collectors are used as they are; others restore the caller's context on emit
        val originalContextCollector =
            if (collector is SendingCollector || collector is NopCollector) collector
            else UndispatchedContextCollector(collector, context)
        // The merged context's thread-context elements are installed while g runs.
        withContextUndispatched(newContext, originalContextCollector, threadContextElements(newContext)) { g(it) }
    }

    public override suspend fun b(scope: ProducerScope<T>) = g(SendingCollector(scope))

    override fun toString(): String = "$d -> ${super.toString()}"
}
