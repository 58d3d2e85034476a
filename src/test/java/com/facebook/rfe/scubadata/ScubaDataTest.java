package com.facebook.rfe.scubadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Arrays;

import com.facebook.infrastructure.service.ScribeServer;
import com.facebook.thrift.transport.TTransportException;
import org.apache.thrift.server.TServer;
import org.apache.thrift.transport.TServerSocket;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScubaDataTest {
  private static final ByteArrayOutputStream received =
      new ByteArrayOutputStream();
  private static TServer server;
  private static int port;

  @BeforeClass
  public static void startServer() throws Exception {
    // Port 0 lets the system pick a free port, which is read back so clients know where to
    // connect.
    TServerSocket socket = new TServerSocket(0);
    port = socket.getServerSocket().getLocalPort();
    // Autoflush pushes each printed line into the buffer straight away.
    server = ScribeServer.create(socket, new PrintStream(received, true));
    // serve() blocks, so it runs on its own thread.
    new Thread(server::serve).start();
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  @Before
  public void clear() {
    received.reset();
  }

  private static Sample sample(long id) {
    Sample sample = new Sample();
    sample.addIntValue("id", id);
    return sample;
  }

  @Test
  public void addSampleSendsOneStampedEntry() throws Exception {
    ScubaData scuba = new ScubaData("t", port, "localhost");
    assertEquals("perfpipe_t", scuba.getCategory());
    scuba.addSample(sample(1));
    String[] entry = received.toString().split("\n");
    assertEquals(1, entry.length);
    String[] fields = entry[0].split("\t");
    assertEquals("perfpipe_t", fields[0]);
    JSONObject ints = new JSONObject(fields[1]).getJSONObject("int");
    assertEquals(1, ints.getLong("id"));
    assertTrue(ints.has("time"));
  }

  @Test
  public void addSamplesSendsEverySampleInOrder() throws Exception {
    ScubaData scuba = new ScubaData("t", port, "localhost");
    scuba.addSamples(Arrays.asList(sample(1), sample(2)));
    scuba.addSamples(sample(3), sample(4));
    String[] entries = received.toString().split("\n");
    assertEquals(4, entries.length);
    for (int i = 0; i < 4; i++) {
      JSONObject json = new JSONObject(entries[i].split("\t")[1]);
      assertEquals(i + 1, json.getJSONObject("int").getLong("id"));
    }
  }

  @Test
  public void connectingWhereNothingListensThrows() throws Exception {
    int closedPort;
    // Binding and then closing the socket leaves a port where nothing listens, so the
    // constructor's connection attempt fails.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    assertThrows(TTransportException.class,
        () -> new ScubaData("t", closedPort, "localhost"));
  }
}
