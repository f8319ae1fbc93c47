/*
 * Writes a UInt as groups of 7 bits, lowest group first, with the high bit set on every byte but
 * the last. Values under 128 take one byte, and the largest take five.
 */
package org.galdatia.varlen.types

import kotlinx.io.Sink
import kotlinx.io.Source
import org.galdatia.varlen.VarCodec
import org.galdatia.varlen.VarLen

private val uintCodecDelegate: VarCodec<UInt, Int> by lazy {
    object : VarCodec<UInt, Int> {
        override fun serialize(value: UInt, stream: Sink) {
            var mValue = value
            // For example, 300 is written as 0xAC (44 with the flag set) and then 0x02.
            while (mValue >= 0x80u) {
                stream.writeByte(((mValue and 0x7Fu) or 0x80u).toByte())
                mValue = mValue shr 7
            }
            stream.writeByte((mValue and 0x7fu).toByte())
        }

        override fun deserialize(stream: Source): UInt {
            var shift = 0
            var decoded = 0u
            while (true) {
                val next = stream.readByte()
                // next.toUInt() sign-extends bytes that have the flag set, so the mask keeps only
                // the 7 payload bits. Reading 0xAC and then 0x02 rebuilds 44 or (2 shl 7), which
                // is 300.
                decoded = decoded or ((next.toUInt() and 0x7fu) shl shift)
                if ((next.toInt() and 0x80) == 0) break
                shift += 7
            }
            return decoded
        }

        override fun zigzag(value: UInt): Int {
            val v = value.toInt()
            // Undoes the zigzag mapping: 3 gives 1 xor -1, which is -2, and 4 gives 2.
            return (v ushr 1) xor (-(v and 1))
        }
    }
}

/**
 * 提供每一个 [UInt] 类型的 [VarCodec] 实例
 */
public val VarLen.UInt: VarCodec<UInt, Int>
    get() = uintCodecDelegate

/**
 * [UInt] 类型的变长编码写入函数
 */
public fun Sink.writeUIntVar(i: UInt) {
    with(VarLen.UInt) { serialize(i, this@writeUIntVar) }
}

/**
 * [UInt] 类型的变长编码读取函数
 */
public fun Source.readUIntVar(): UInt {
    return with(VarLen.UInt) { deserialize(this@readUIntVar) }
}
