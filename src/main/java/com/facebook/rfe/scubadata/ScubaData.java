package com.facebook.rfe.scubadata;

import com.facebook.infrastructure.service.LogEntry;
import com.facebook.infrastructure.service.scribe;
import com.facebook.smc.SmcUtil;
import com.facebook.thrift.TException;
import com.facebook.thrift.transport.TTransportException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * <p>Represents a connection to Scuba. A ScubaData can be used to send sample
 * data to the Scuba server for logging. A ScubaData object is not synchronized;
 * if this functionality is needed, external synchronization or synchronizing
 * the scribe.Client should be implemented.
 * <p/>
 * <p>A ScubaData can be constructed from a scribe category, optionally with
 * the scribe port and host, or from a scribe category and an existing
 * scribe.Client. ScubaData provides no guarantee of data reliability; it is
 * equivalent to sending data to scribe directly via the scribe client.
 */
public class ScubaData {

  /**
   * Get the name of the table that this ScubaData sends data to
   *
   * @return name of the table
   */
  public String getCategory() {
    // This is the prefixed name, e.g. "perfpipe_foo" for a ScubaData built with "foo".
    return category;
  }

  /**
   * Constructs a ScubaData using the given category. Defaults to port 1456 and
   * host localhost.
   *
   * @param category name of the Scuba table
   * @throws TTransportException if a ScubaData cannot connect to the scribe
   *                             server
   */
  public ScubaData(String category) throws TTransportException {
    this(category, DEFAULT_PORT, DEFAULT_HOST);
  }

  /**
   * Constructs a ScubaData using the given category, port and host.
   *
   * @param category name of the Scuba table
   * @param port     the port number of the scribe server
   * @param host     the hostname running the scribe server
   * @throws TTransportException if a ScubaData cannot connect to the scribe
   *                             server
   */
  public ScubaData(String category, int port, String host)
  throws TTransportException {
  // Builds a framed-transport scribe client for the given host and port; a failure to connect
  // surfaces as TTransportException.
  this(category,(scribe.Client) SmcUtil.getThriftClient(
          scribe.Client.class,
          host,
          null,
          port,
          0,
          0,
          null,
          SmcUtil.ThriftTransportType.FRAMED));
}

  /**
   * Constructs a ScubaData using the given category and scribe client. Make
   * sure the scribe client is OPEN before sending samples.
   *
   * @param category name of the Scuba table
   * @param client   scribe.Client
   */
  public ScubaData(String category, scribe.Client client) {
    this.client = client;
    // The prefix is added here once, so every entry is logged under "perfpipe_" plus the given
    // category.
    this.category = PREFIX + category;
  }

  /**
   * Sends a sample to the scribe client.
   *
   * @param sample a sample to send
   * @throws TException when an unrecoverable error occurs
   */
  public void addSample(Sample sample) throws TException {
    LogEntry message = new LogEntry();
    // Uses toJSON() rather than toString(), so a sample without "time" is stamped at send time;
    // the JSON text is sent as UTF-8.
    message.setMessage( sample.toJSON().getBytes(StandardCharsets.UTF_8) );
    message.setCategory(category.getBytes());
    // One Log call per sample, each with a single-entry list.
    client.Log(Arrays.asList(message));
  }

  /**
   * Sends a group of samples through the scribe client.
   *
   * @param samples an Iterable of Samples to send
   * @throws TException when an unrecoverable error occurs
   */
  public void addSamples(Iterable<Sample> samples) throws TException {
    // A TException stops the loop: earlier samples are already sent, later ones are not.
    for (Sample sample : samples) {
      addSample( sample );
    }
  }

  /**
   * Sends a group of samples through the scribe client.
   *
   * @param samples an array of Samples to send
   * @throws TException when an unrecoverable error occurs
   */
  public void addSamples(Sample... samples) throws TException {
    for (Sample sample : samples) {
      addSample( sample );
    }
  }

  /**
   * Used only by the one-argument constructor.
   */
  final private static int DEFAULT_PORT = 1456;
  final private static String DEFAULT_HOST = "localhost";
  private scribe.Client client;
  private String category;
  final private static String PREFIX = "perfpipe_";
}
