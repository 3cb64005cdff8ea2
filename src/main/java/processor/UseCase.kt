package processor

/** One step of the app's logic: input in, output out. */
fun interface UseCase<I, O> {
    suspend operator fun invoke(input: I): O
}
