// Stand-in for scribe's generated thrift service class, which no registry serves.
package com.facebook.infrastructure.service;

import java.util.List;

import com.facebook.thrift.TException;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * The scribe thrift service.
 */
public class scribe {
  /**
   * Calls the scribe service over an open thrift protocol.
   */
  public static class Client {
    public Client(TProtocol protocol) {
      this.protocol = protocol;
    }

    /**
     * Sends the entries as one "Log" call and waits for the server's reply.
     *
     * @param messages the entries to log
     * @throws TException when the call fails
     */
    public void Log(List<LogEntry> messages) throws TException {
      try {
        protocol.writeMessageBegin(
            new TMessage("Log", TMessageType.CALL, ++seqid));
        protocol.writeStructBegin(new TStruct("Log_args"));
        protocol.writeFieldBegin(new TField("messages", TType.LIST, (short) 1));
        protocol.writeListBegin(new TList(TType.STRUCT, messages.size()));
        for (LogEntry entry : messages) {
          entry.write(protocol);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
        protocol.writeFieldStop();
        protocol.writeStructEnd();
        protocol.writeMessageEnd();
        protocol.getTransport().flush();

        TMessage reply = protocol.readMessageBegin();
        if (reply.type == TMessageType.EXCEPTION) {
          throw TApplicationException.readFrom(protocol);
        }
        TProtocolUtil.skip(protocol, TType.STRUCT);
        protocol.readMessageEnd();
      } catch (org.apache.thrift.TException e) {
        throw new TException(e);
      }
    }

    private final TProtocol protocol;
    private int seqid;
  }
}
