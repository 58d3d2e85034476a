package com.facebook.rfe.scubadata;

import java.util.Arrays;

/**
 * Sends three samples to the table "some_table" through a scribe server on
 * localhost:1456, such as the stand-in in stubs/.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    ScubaData scuba = new ScubaData("some_table");

    Sample request = new Sample();
    request.addIntValue("latency_ms", 42L);
    request.addNormalValue("endpoint", "/home");
    request.addTagsValue("flags", Arrays.asList("beta", "mobile"));
    scuba.addSample(request);

    Sample first = new Sample();
    first.incrIntValue("count", 1L);
    first.addNormVectorItem("hosts", "web1");
    Sample second = new Sample();
    second.addDenormValue("note", "retry");
    second.addAll(first);
    scuba.addSamples(first, second);
  }
}
