package org.prinelix.wormhole.util;

import com.google.protobuf.Message;

public class ProtobufUtil {

	/**
	 * Sets the field with the given number through the builder's descriptor; a null value leaves
	 * it as it is.
	 */
	public static void setFieldIfNotNull(Message.Builder builder, int fieldNumber, Object value) {
		if (value != null) {
			builder.setField(builder.getDescriptorForType().findFieldByNumber(fieldNumber), value);
		}
	}
}
