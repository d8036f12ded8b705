package ai.solsanex.android.sdk.core.impression_listener.calculation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Compares each scheduled list with the last one delivered, off the result thread, and hands the
 * items that are new to the callback on resultDispatcher. A newer schedule cancels a pending one.
 */
internal class AsyncCollectionDiffCalculator<T>(
    private val computationDispatcher: CoroutineDispatcher,
    resultDispatcher: CoroutineDispatcher
) {
    class DiffResult<T>(val newItems: List<T>)

    private val scope = CoroutineScope(SupervisorJob() + resultDispatcher)
    private var delivered: List<T> = emptyList()
    private var pending: Job? = null

    fun scheduleDiffCalculation(newList: List<T>, onResult: (DiffResult<T>) -> Unit) {
        pending?.cancel()
        val previous = delivered
        pending = scope.launch {
            val newItems = withContext(computationDispatcher) {
                val seen = previous.toHashSet()
                newList.filter { it !in seen }
            }
            delivered = newList
            onResult(DiffResult(newItems))
        }
    }
}
