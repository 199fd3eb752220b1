package flow

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import transform.StepFunction

typealias FlowSource = Flow<Any?>

typealias ValueCollector = FlowCollector<Any?>

/**
 * Keeps the running value in ref: the first value passes on as it is, and each later one is
 * combined with the running value by step before it is passed on downstream.
 */
class ForwardingCollector(private val ref: Ref.ObjectRef<Any?>, private val downstream: ValueCollector, private val step: StepFunction) : ValueCollector {
    init {
        ref.element = NONE
    }

    override suspend fun emit(value: Any?) {
        val running = ref.element
        ref.element = if (running === NONE) value else step(running, value)
        downstream.emit(ref.element)
    }

    private companion object {
        val NONE = Any()
    }
}
