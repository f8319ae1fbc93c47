/*
 * Uses the same 7-bit scheme as UInt, widened to ULong, so one value takes up to ten bytes. Its
 * zigzag turns an unsigned result back into a signed Long.
 */
package org.galdatia.varlen.types

import kotlinx.io.Sink
import kotlinx.io.Source
import org.galdatia.varlen.VarCodec
import org.galdatia.varlen.VarLen

private val ulongCodecDelegate: VarCodec<ULong, Long> by lazy {
    object : VarCodec<ULong, Long> {
        override fun serialize(value: ULong, stream: Sink) {
            var mValue = value
            while (mValue >= 0x80uL) {
                stream.writeByte(((mValue and 0x7Fu) or 0x80u).toByte())
                mValue = mValue shr 7
            }
            stream.writeByte((mValue and 0x7Fu).toByte())
        }

        override fun deserialize(stream: Source): ULong {
            var shift = 0
            var decoded: ULong = 0u
            while (true) {
                val next = stream.readByte()
                // The mask is applied after widening, so the byte's sign extension never reaches
                // the higher bits. The shift grows by 7 for each byte read.
                decoded = decoded or ((next.toULong() and 0x7fuL) shl shift)
                if ((next.toInt() and 0x80) == 0) break
                shift += 7
            }
            return decoded
        }

        override fun zigzag(value: ULong): Long {
            val v = value.toLong()
            // ushr keeps the top bit zero after the shift, and negating the low bit gives all ones
            // for odd inputs, so 1 maps to -1 and 2 maps to 1.
            return (v ushr 1) xor (-(v and 1))
        }
    }
}

/**
 * 提供每一个 [ULong] 类型的 [VarCodec] 实例
 */
public val VarLen.ULong: VarCodec<ULong, Long>
    get() = ulongCodecDelegate

/**
 * [ULong] 类型的变长编码写入函数
 */
public fun Sink.writeULongVar(l: ULong) {
    with(VarLen.ULong) { serialize(l, this@writeULongVar) }
}

/**
 * [ULong] 类型的变长编码读取函数
 */
public fun Source.readULongVar(): ULong {
    return with(VarLen.ULong) { deserialize(this@readULongVar) }
}
