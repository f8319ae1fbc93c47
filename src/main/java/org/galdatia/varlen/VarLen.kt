package org.galdatia.varlen

/**
 * 通过 extension property 获取对应类型的 [VarCodec] 实例，用于序列化/反序列化变长整型数
 *
 * 例如：`VarLen.Int` `VarLen.ULong` `VarLen.Short` `VarLen.UShort` `VarLen.UInt`
 */
public object VarLen
