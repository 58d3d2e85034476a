// Stand-in for the scribe log server, a host that can't be had here: it
// prints what it receives instead of storing it.
package com.facebook.infrastructure.service;

import java.io.PrintStream;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * Takes framed binary thrift "Log" calls and prints one line for each entry:
 * the category, a tab, the message. Replies OK to every call.
 */
public class ScribeServer {
  /**
   * Serves on the port given as the first argument, 1456 when none is given.
   */
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 1456;
    System.out.println("scribe stand-in listening on port " + port);
    create(new TServerSocket(port), System.out).serve();
  }

  /**
   * Builds a server on the given socket that prints to out; call serve() to
   * run it.
   */
  public static TServer create(TServerSocket socket, PrintStream out) {
    return new TThreadPoolServer(new TThreadPoolServer.Args(socket)
        .transportFactory(new TFramedTransport.Factory())
        .processor((in, reply) -> {
          TMessage call = in.readMessageBegin();
          in.readStructBegin();
          for (TField field = in.readFieldBegin(); field.type != TType.STOP;
               field = in.readFieldBegin()) {
            if (field.id == 1 && field.type == TType.LIST) {
              TList entries = in.readListBegin();
              for (int i = 0; i < entries.size; i++) {
                LogEntry entry = LogEntry.read(in);
                out.println(new String(entry.category) + "\t"
                    + new String(entry.message));
              }
              in.readListEnd();
            } else {
              TProtocolUtil.skip(in, field.type);
            }
            in.readFieldEnd();
          }
          in.readStructEnd();
          in.readMessageEnd();

          reply.writeMessageBegin(
              new TMessage(call.name, TMessageType.REPLY, call.seqid));
          reply.writeStructBegin(new TStruct("Log_result"));
          reply.writeFieldBegin(new TField("success", TType.I32, (short) 0));
          reply.writeI32(0); // ResultCode OK
          reply.writeFieldEnd();
          reply.writeFieldStop();
          reply.writeStructEnd();
          reply.writeMessageEnd();
          reply.getTransport().flush();
        }));
  }
}
