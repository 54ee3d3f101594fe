package com.torsanex;

/**
 * A message of the TorsaNex API: a plain list of public fields that _Serializer writes in the
 * protobuf wire format.
 */
interface _IProtobufMessage {
}
