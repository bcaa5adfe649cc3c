/*
 * Applies the given state to the repository under its currently selected key, with true passed as
 * the third argument.
 */
package app.filters

import app.domain.models.FiltersState

class ResetFiltersLambda(
    private val repository: BaseFiltersRepositoryImpl
) {
    suspend operator fun invoke(model: FiltersState) {
        repository.applyItem(repository.selectedKeyState.value, model, true)
    }
}
