package transform

/** Combines the running value with the next value. */
typealias StepFunction = suspend (Any?, Any?) -> Any?
