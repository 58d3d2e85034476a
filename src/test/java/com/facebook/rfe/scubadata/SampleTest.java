/*
 * Checks how Sample turns its columns into JSON. toString writes each column kind but no time,
 * toJSON adds the current time in seconds unless a time is set, and addAll overwrites values while
 * merging tags. Results are parsed and compared as maps, so key order and the single-quoted
 * expected strings don't matter.
 */
package com.facebook.rfe.scubadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class SampleTest {
  /**
   * Both sides are parsed into maps, so equal content passes whatever the key order or quote
   * style.
   */
  private static void assertJson(String expected, String actual) {
    assertEquals(new JSONObject(expected).toMap(),
        new JSONObject(actual).toMap());
  }

  @Test
  public void toStringWritesEachColumnKindAndNoTime() {
    // Even an empty sample writes an empty int object.
    assertJson("{'int':{}}", new Sample().toString());

    Sample sample = new Sample();
    sample.addIntValue("a", 5L);
    // incrIntValue adds to the value already set, so a becomes 5 + 3 = 8, and b, which was unset,
    // ends up as 2.
    sample.incrIntValue("a", 3L);
    sample.incrIntValue("b", 2L);
    sample.addNormalValue("n", "x");
    sample.addDenormValue("d", "y");
    sample.addNormVectorValue("v", Arrays.asList("p"));
    sample.addNormVectorItem("w", "q");
    sample.addNormVectorItem("w", "r");
    // The duplicate k is kept once, so the tags become {k:1, m:1}, and addTag then adds z:1.
    sample.addTagsValue("t", Arrays.asList("k", "k", "m"));
    sample.addTag("t", "z");
    sample.setSubset("s");
    assertJson("{'int':{'a':8,'b':2},'normal':{'n':'x'},'denorm':{'d':'y'},"
        + "'normvector':{'v':['p'],'w':['q','r']},"
        + "'tags':{'t':{'k':1,'m':1,'z':1}},'__subset__':'s'}",
        sample.toString());
  }

  @Test
  public void toJsonAddsTimeInSecondsUnlessSet() {
    Sample sample = new Sample();
    // Taking the time in seconds just before and after the call brackets the stamped value, even
    // if a second boundary passes.
    long before = System.currentTimeMillis() / 1000;
    long time = new JSONObject(sample.toJSON()).getJSONObject("int")
        .getLong("time");
    long after = System.currentTimeMillis() / 1000;
    assertTrue(before <= time && time <= after);

    // An explicit time is kept as is, and no stamp is added.
    sample.addIntValue("time", 7L);
    assertJson("{'int':{'time':7}}", sample.toJSON());
  }

  @Test
  public void addAllOverwritesValuesAndAddsTags() {
    Sample sample = new Sample();
    sample.addIntValue("i", 1L);
    sample.addNormalValue("n", "old");
    sample.addDenormValue("d", "old");
    sample.addNormVectorValue("v", Arrays.asList("old"));
    sample.addTag("t", "a");
    Sample other = new Sample();
    other.addIntValue("i", 2L);
    other.addNormalValue("n", "new");
    other.addDenormValue("d", "new");
    other.addNormVectorValue("v", Arrays.asList("new"));
    other.addTag("t", "b");
    // Each value of other replaces the old one, while tag t ends up holding both a and b.
    sample.addAll(other);
    assertJson("{'int':{'i':2},'normal':{'n':'new'},'denorm':{'d':'new'},"
        + "'normvector':{'v':['new']},'tags':{'t':{'a':1,'b':1}}}",
        sample.toString());
  }
}
