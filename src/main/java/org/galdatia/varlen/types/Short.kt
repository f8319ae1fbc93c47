package org.galdatia.varlen.types

import kotlinx.io.Sink
import kotlinx.io.Source
import org.galdatia.varlen.VarCodec
import org.galdatia.varlen.VarLen

private val shortCodecDelegate: VarCodec<Short, UShort> by lazy {
    object : VarCodec<Short, UShort> {
        override fun serialize(value: Short, stream: Sink) =
            VarLen.UShort.serialize(zigzag(value), stream)

        override fun deserialize(stream: Source): Short =
            VarLen.UShort.zigzag(VarLen.UShort.deserialize(stream))

        /**
         * Widening to Int lets shr 15 copy the sign bit, and toUShort drops the bits above 16. So
         * -1 becomes 1, and 32767 becomes 65534.
         */
        override fun zigzag(value: Short): UShort =
            ((value.toInt() shl 1) xor (value.toInt() shr 15)).toUShort()
    }
}

/**
 * 提供每一个 [Short] 类型的 [VarCodec] 实例
 */
public val VarLen.Short: VarCodec<Short, UShort>
    get() = shortCodecDelegate

/**
 * [Short] 类型的变长编码写入函数
 */
public fun Sink.writeShortVar(s: Short) {
    with(VarLen.Short) { serialize(s, this@writeShortVar) }
}

/**
 * [Short] 类型的变长编码读取函数
 */
public fun Source.readShortVar(): Short {
    return with(VarLen.Short) { deserialize(this@readShortVar) }
}
