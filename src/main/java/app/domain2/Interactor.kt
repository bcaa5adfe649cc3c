package app.domain2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Use case, выполняющий [doWork] в контексте [dispatcher] и возвращающий объект типа [Result]
 */
abstract class Interactor<in Params, out Result> {

  /**
   * Реализация бизнес-логики
   */
  protected abstract suspend fun doWork(params: Params): Result

  /**
   * Dispatcher, который должен быть использован в методе _doWork_
   */
  abstract val dispatcher: CoroutineDispatcher

  /**
   * Выполнить метод [doWork] в контексте, определяемом диспетчером
   * Принимаемые аргументы и возвращаемые значения имеют тип [Params] и [Result]
   */
  suspend operator fun invoke(params: Params): Result = withContext(dispatcher) { doWork(params) }
}
