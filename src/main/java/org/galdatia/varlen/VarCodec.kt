/*
 * Writes and reads a type T as variable-length bytes, and zigzag maps T to its paired type U.
 */
package org.galdatia.varlen

import kotlinx.io.Sink
import kotlinx.io.Source

public interface VarCodec<T, U> {
    public fun serialize(value: T, stream: Sink, )
    
    public fun deserialize(stream: Source, ): T
    
    public fun zigzag(value: T, ): U
}
