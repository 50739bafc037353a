/*
 * Select implementation in which every operation ends in a NullPointerException. c throws one
 * whether or not the shuffle call throws. Each invoke overload reads the clause's object,
 * cancellation constructor, registration and result-processing functions without keeping them,
 * then throws. The superclass gets null.
 */
package kotlinx.coroutines.selects

import java.util.Collections

import kotlin.PublishedApi

@PublishedApi
internal open class UnbiasedSelectImplementation<R> protected constructor(
) : SelectImplementation<R>(null) {

    @PublishedApi
    override suspend fun c(): R {
        // No clause list is kept, so selecting always fails with a NullPointerException
        try {
            Collections.shuffle(null)
            // Any throwable from the shuffle is replaced by a fresh NullPointerException in the
            // catch below.
            throw NullPointerException()
        } catch (e: Throwable) {
            throw NullPointerException()
        }
    }

    override fun <Q> invoke(clause: SelectClause1<Q>, block: suspend (Q) -> R) {
        clause.clauseObject
        clause.onCancellationConstructor
        clause.regFunc
        clause.processResFunc

        throw NullPointerException()
    }

    override fun <P, Q> invoke(clause: SelectClause2<P, Q>, param: P, block: suspend (Q) -> R) {
        clause.clauseObject
        clause.onCancellationConstructor
        clause.regFunc
        clause.processResFunc

        throw NullPointerException()
    }

    override fun invoke(clause: SelectClause0, block: suspend () -> R) {
        val onClauseUnregister = PARAM_CLAUSE_0
        clause.clauseObject
        clause.onCancellationConstructor
        clause.regFunc
        clause.processResFunc

        throw NullPointerException()
    }
}
