package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

import random.AbstractPlatformRandom

/**
 * Keeps no generator of its own, so one instance can be shared by all threads.
 */
class ThreadLocalRandomSource : AbstractPlatformRandom() {
    // Resolved on every access so each thread gets its own generator.
    override val impl: Random
        get() = ThreadLocalRandom.current()
}
