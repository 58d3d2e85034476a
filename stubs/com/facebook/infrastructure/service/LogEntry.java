// Stand-in for scribe's LogEntry thrift struct, which no registry serves.
package com.facebook.infrastructure.service;

import java.nio.ByteBuffer;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * One scribe log entry: category as field 1 and message as field 2, both
 * binary strings.
 */
public class LogEntry {
  /**
   * Sets the category the entry is logged under.
   *
   * @param category the category's bytes
   */
  public void setCategory(byte[] category) {
    this.category = category;
  }

  /**
   * Sets the text of the entry.
   *
   * @param message the message's bytes
   */
  public void setMessage(byte[] message) {
    this.message = message;
  }

  void write(TProtocol out) throws TException {
    out.writeStructBegin(new TStruct("LogEntry"));
    out.writeFieldBegin(new TField("category", TType.STRING, (short) 1));
    out.writeBinary(ByteBuffer.wrap(category));
    out.writeFieldEnd();
    out.writeFieldBegin(new TField("message", TType.STRING, (short) 2));
    out.writeBinary(ByteBuffer.wrap(message));
    out.writeFieldEnd();
    out.writeFieldStop();
    out.writeStructEnd();
  }

  static LogEntry read(TProtocol in) throws TException {
    LogEntry entry = new LogEntry();
    in.readStructBegin();
    for (TField field = in.readFieldBegin(); field.type != TType.STOP;
         field = in.readFieldBegin()) {
      if (field.id == 1 && field.type == TType.STRING) {
        entry.category = TBaseHelper.byteBufferToByteArray(in.readBinary());
      } else if (field.id == 2 && field.type == TType.STRING) {
        entry.message = TBaseHelper.byteBufferToByteArray(in.readBinary());
      } else {
        TProtocolUtil.skip(in, field.type);
      }
      in.readFieldEnd();
    }
    in.readStructEnd();
    return entry;
  }

  byte[] category;
  byte[] message;
}
