// Stand-in for the thrift library's TTransportException, which no registry serves.
package com.facebook.thrift.transport;

import com.facebook.thrift.TException;

/**
 * Thrown when a thrift connection cannot be opened.
 */
public class TTransportException extends TException {
  public TTransportException(Throwable cause) {
    super(cause);
  }
}
