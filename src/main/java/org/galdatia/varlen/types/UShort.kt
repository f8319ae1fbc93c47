/*
 * Writes a UShort with the same 7-bit scheme, working in UInt, so 65535 needs three bytes. Reading
 * gathers the bytes into a UInt and keeps its low 16 bits.
 */
package org.galdatia.varlen.types

import kotlinx.io.Sink
import kotlinx.io.Source
import org.galdatia.varlen.VarCodec
import org.galdatia.varlen.VarLen

private val ushortCodecDelegate: VarCodec<UShort, Short> by lazy {
    object : VarCodec<UShort, Short> {
        override fun serialize(value: UShort, stream: Sink) {
            // using UInt for implementation
            var mValue = value.toUInt()
            while (mValue >= 0x80u) {
                stream.writeByte(((mValue and 0x7Fu) or 0x80u).toByte())
                mValue = mValue shr 7
            }
            stream.writeByte((mValue and 0x7fu).toByte())
        }

        override fun deserialize(stream: Source): UShort {
            var shift = 0
            var decoded = 0u
            while (true) {
                val next = stream.readByte()
                decoded = decoded or ((next.toUInt() and 0x7fu) shl shift)
                if ((next.toInt() and 0x80) == 0) break
                shift += 7
            }
            // toUShort drops the bits above 16, so input that decodes past 65535 wraps around.
            return decoded.toUShort()
        }

        override fun zigzag(value: UShort): Short {
            val v = value.toInt()
            // v comes from a UShort, so it is never negative and shr acts like ushr. 65534 gives
            // 32767, and 1 gives -1 after toShort.
            return ((v shr 1) xor (-(v and 1))).toShort()
        }
    }
}

/**
 * 提供每一个 [UShort] 类型的 [VarCodec] 实例
 */
public val VarLen.UShort: VarCodec<UShort, Short>
    get() = ushortCodecDelegate

/**
 * [UShort] 类型的变长编码写入函数
 */
public fun Sink.writeUShortVar(s: UShort) {
    with(VarLen.UShort) { serialize(s, this@writeUShortVar) }
}

/**
 * [UShort] 类型的变长编码读取函数
 */
public fun Source.readUShortVar(): UShort {
    return with(VarLen.UShort) { deserialize(this@readUShortVar) }
}
