// Stand-in for the thrift library's TException, which no registry serves.
package com.facebook.thrift;

/**
 * Thrown when a thrift call fails.
 */
public class TException extends Exception {
  public TException(Throwable cause) {
    super(cause);
  }
}
