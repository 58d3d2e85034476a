// Stand-in for SmcUtil, the thrift client factory, which no registry serves.
package com.facebook.smc;

import com.facebook.thrift.transport.TTransportException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * Opens thrift clients.
 */
public class SmcUtil {
  /**
   * How the thrift connection frames its messages.
   */
  public enum ThriftTransportType { FRAMED }

  /**
   * Opens a framed connection with the binary protocol to host:port and
   * returns a new clientClass built on it. The arguments named unused are
   * accepted and ignored by this stand-in.
   *
   * @param clientClass a thrift client class with a constructor that takes a
   *                    TProtocol
   * @throws TTransportException if the connection cannot be opened
   */
  public static Object getThriftClient(
      Class<?> clientClass,
      String host,
      Object unused1,
      int port,
      int unused2,
      int unused3,
      Object unused4,
      ThriftTransportType transportType) throws TTransportException {
    TProtocol protocol;
    try {
      TTransport transport = new TFramedTransport(new TSocket(host, port));
      transport.open();
      protocol = new TBinaryProtocol(transport);
    } catch (org.apache.thrift.transport.TTransportException e) {
      throw new TTransportException(e);
    }
    try {
      return clientClass.getConstructor(TProtocol.class).newInstance(protocol);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
