/*
 * Names a flow of nullable values used as an upstream source.
 */
package upstream

import kotlinx.coroutines.flow.Flow

typealias UpstreamFlow = Flow<Any?>
