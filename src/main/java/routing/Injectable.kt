package routing

/**
 * Marks a screen whose dependencies come from Koin (by inject() / by viewModel()).
 */
interface Injectable
