/*
 * Encodes signed Ints by zigzag-mapping them to UInt and writing that value with the UInt codec.
 * Reading runs the UInt decoder, and then the UInt codec's zigzag turns the result back into an
 * Int.
 */
package org.galdatia.varlen.types

import kotlinx.io.Sink
import kotlinx.io.Source
import org.galdatia.varlen.VarCodec
import org.galdatia.varlen.VarLen

private val intCodecDelegate: VarCodec<Int, UInt> by lazy {
    object : VarCodec<Int, UInt> {
        override fun serialize(value: Int, stream: Sink) =
            VarLen.UInt.serialize(zigzag(value), stream)

        override fun deserialize(stream: Source): Int =
            VarLen.UInt.zigzag(VarLen.UInt.deserialize(stream))

        /**
         * shr 31 spreads the sign bit, so every bit of a negative value is flipped: -1 becomes 1,
         * 1 becomes 2 and -2 becomes 3.
         */
        override fun zigzag(value: Int): UInt =
            ((value shl 1) xor (value shr 31)).toUInt()
    }
}

/**
 * 提供每一个 [Int] 类型的 [VarCodec] 实例
 */
public val VarLen.Int: VarCodec<Int, UInt>
    get() = intCodecDelegate

/**
 * [Int] 类型的变长编码写入函数
 */
public fun Sink.writeIntVar(i: Int) {
    with(VarLen.Int) { serialize(i, this@writeIntVar) }
}

/**
 * [Int] 类型的变长编码读取函数
 */
public fun Source.readIntVar(): Int {
    return with(VarLen.Int) { deserialize(this@readIntVar) }
}
