/*
 * Checks the signed zigzag and unsigned variable-length integer codecs against exact byte
 * sequences and checks that truncated input raises EOFException. Each type test goes through
 * check, which writes values, compares hex, then reads them back.
 */
package org.galdatia.varlen.types

import kotlinx.io.Buffer
import kotlinx.io.EOFException
import kotlinx.io.Source
import kotlinx.io.readByteArray
import org.galdatia.varlen.VarLen
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

public class VarLenTest {
    /**
     * 写入 [values]，核对字节 [hex]，再逐个读回并确认没有剩余字节
     */
    private fun <T> check(values: List<T>, hex: String, write: Buffer.(T) -> Unit, read: Buffer.() -> T) {
        val buffer = Buffer()
        values.forEach { buffer.write(it) }
        // peek reads a copy, so the bytes stay in the buffer for the reads below.
        assertEquals(hex, buffer.peek().readByteArray().joinToString(" ") { "%02X".format(it) })
        // map reads in list order, matching write order, so a wrong byte count shifts every later
        // value.
        assertEquals(values, values.map { buffer.read() })
        assertTrue(buffer.exhausted())
    }

    @Test
    public fun int() {
        // Signed values are zigzag-mapped first: -1 becomes 1 and 1 becomes 2, one byte each,
        // while MIN_VALUE maps to all ones, five bytes ending 0F.
        check(listOf(-1, 1, Int.MAX_VALUE, Int.MIN_VALUE), "01 02 FE FF FF FF 0F FF FF FF FF 0F",
            { writeIntVar(it) }, { readIntVar() })
        assertEquals(3u, VarLen.Int.zigzag(-2))
    }

    @Test
    public fun long() {
        check(listOf(-1L, 1L, Long.MAX_VALUE, Long.MIN_VALUE),
            "01 02 FE FF FF FF FF FF FF FF FF 01 FF FF FF FF FF FF FF FF FF 01",
            { writeLongVar(it) }, { readLongVar() })
        assertEquals(3uL, VarLen.Long.zigzag(-2L))
    }

    @Test
    public fun short() {
        check(listOf<Short>(-1, 1, Short.MAX_VALUE, Short.MIN_VALUE), "01 02 FE FF 03 FF FF 03",
            { writeShortVar(it) }, { readShortVar() })
        assertEquals(3u.toUShort(), VarLen.Short.zigzag(-2))
    }

    @Test
    public fun uint() {
        // Seven bits per byte, low bits first, high bit set while more follow: 300 gives 0x2C|0x80
        // = AC, then 2.
        check(listOf(128u, 300u, UInt.MAX_VALUE), "80 01 AC 02 FF FF FF FF 0F",
            { writeUIntVar(it) }, { readUIntVar() })
        // The unsigned zigzag goes the other way, decoding 3 back to -2.
        assertEquals(-2, VarLen.UInt.zigzag(3u))
    }

    @Test
    public fun ulong() {
        check(listOf(128uL, ULong.MAX_VALUE), "80 01 FF FF FF FF FF FF FF FF FF 01",
            { writeULongVar(it) }, { readULongVar() })
        assertEquals(-2L, VarLen.ULong.zigzag(3uL))
    }

    @Test
    public fun ushort() {
        check(listOf<UShort>(128u, UShort.MAX_VALUE), "80 01 FF FF 03",
            { writeUShortVar(it) }, { readUShortVar() })
        assertEquals(Short.MIN_VALUE, VarLen.UShort.zigzag(UShort.MAX_VALUE))
    }

    @Test
    public fun readingPastTheEndFails() {
        val readers = listOf<Source.() -> Any>({ readUIntVar() }, { readULongVar() }, { readUShortVar() })
        // Empty input, and a lone 0x80 whose continuation bit promises a byte that never arrives.
        for (bytes in listOf(byteArrayOf(), byteArrayOf(0x80.toByte()))) {
            for (read in readers) {
                assertFailsWith<EOFException> { Buffer().apply { write(bytes) }.read() }
            }
        }
    }
}
