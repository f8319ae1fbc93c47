/*
 * Uses the same scheme as Int, but for Long: the value is zigzag-mapped to ULong and the ULong
 * codec writes the bytes. Reading decodes a ULong and maps it back through the ULong codec's
 * zigzag.
 */
package org.galdatia.varlen.types

import kotlinx.io.Sink
import kotlinx.io.Source
import org.galdatia.varlen.VarCodec
import org.galdatia.varlen.VarLen

private val longCodecDelegate: VarCodec<Long, ULong> by lazy {
    object : VarCodec<Long, ULong> {
        override fun serialize(value: Long, stream: Sink) =
            VarLen.ULong.serialize(zigzag(value), stream)

        override fun deserialize(stream: Source): Long =
            VarLen.ULong.zigzag(VarLen.ULong.deserialize(stream))

        /**
         * shr 63 yields all ones for negative values and zero otherwise, so small values of either
         * sign stay small: -1 becomes 1 and 2 becomes 4.
         */
        override fun zigzag(value: Long): ULong =
            ((value shl 1) xor (value shr 63)).toULong()
    }
}

/**
 * 提供每一个 [Long] 类型的 [VarCodec] 实例
 */
public val VarLen.Long: VarCodec<Long, ULong>
    get() = longCodecDelegate

/**
 * [Long] 类型的变长编码写入函数
 */
public fun Sink.writeLongVar(l: Long) {
    with(VarLen.Long) { serialize(l, this@writeLongVar) }
}

/**
 * [Long] 类型的变长编码读取函数
 */
public fun Source.readLongVar(): Long {
    return with(VarLen.Long) { deserialize(this@readLongVar) }
}
