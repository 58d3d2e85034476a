package com.facebook.rfe.scubadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a row of data to be sent to Scuba.
 */
public class Sample {
  public Sample() {
    intColumns = new HashMap<String, Long>();
    normalColumns = new HashMap<String, String>();
    denormColumns = new HashMap<String, String>();
    normvecColumns = new HashMap<String, List<String>>();
    tagsColumns = new HashMap<String, HashMap<String, Integer>>();
    subset = "";
  }

  /**
   * Adds an integer column. If a value already exists for the specified key, it
   * will be overwritten.
   *
   * @param key   name of the column
   * @param value value of the column
   */
  public void addIntValue(String key, Long value) {
    intColumns.put(key, value);
  }

  /**
   * Adds amount to the stored value, or stores amount as is when the column is absent; e.g. 5 then
   * incr 3 gives 8.
   */
  public void incrIntValue(String key, Long amount) {
    if (intColumns.containsKey(key)) {
      intColumns.put(key, intColumns.get(key) + amount);
    } else {
      intColumns.put(key, amount);
    }
  }

  /**
   * Adds a normal column. If a value already exists for the specified key, it
   * will be overwritten.
   *
   * @param key   name of the column
   * @param value value of the column
   */
  public void addNormalValue(String key, String value) {
    normalColumns.put(key, value);
  }

  /**
   * Adds a denorm column. If a value already exists for the specified key, it
   * will be overwritten.
   *
   * @param key   name of the column
   * @param value value of the column
   */
  public void addDenormValue(String key, String value) {
    denormColumns.put(key, value);

  }

  /**
   * Adds a normal vector column. If a value already exists for the specified
   * key, it will be overwritten.
   *
   * @param key   name of the column
   * @param value list of values for the column
   */
  public void addNormVectorValue(String key, List<String> value) {
    normvecColumns.put(key, value);
  }

  /**
   * Appends to the list already stored under key, creating and storing an empty list on first use.
   */
  public void addNormVectorItem(String key, String value) {
    List<String> values = normvecColumns.get(key);
    if (values == null) {
      values = new ArrayList<String>();
      normvecColumns.put(key, values);
    }
    values.add(value);
  }

  /**
   * Adds a tags column. If a value already exists for the specified key, it
   * will be overwritten.
   *
   * @param key   name of the column
   * @param value list of values for the column
   */
  public void addTagsValue(String key, List<String> value) {
    // Tags are kept as keys mapped to 1, so repeated tags collapse; e.g. [a, a, b] becomes {a=1,
    // b=1}.
    HashMap<String, Integer> tags = new HashMap<String, Integer>();
    for (String val : value) {
      tags.put(val, 1);
    }
    tagsColumns.put(key, tags);
  }

  /**
   * Unlike addTagsValue, this adds to the column's existing tags instead of replacing them.
   */
  public void addTag(String key, String tag) {
    HashMap<String, Integer> tags = tagsColumns.get(key);
    if (tags == null) {
      tags = new HashMap<String, Integer>();
      tagsColumns.put(key, tags);
    }
    tags.put(tag, 1);
  }

  /**
   * Merges the values in other into this sample. Int, normal, denorm and
   * normal vector values overwrite the ones currently in the sample; tags are
   * added to the existing tags of the same column.
   *
   * @param other the other Sample to merge with this sample
   */
  public void addAll(Sample other) {
    for (Map.Entry<String,Long> entry : other.intColumns.entrySet()) {
      this.addIntValue(entry.getKey(), entry.getValue());
    }
    for (Map.Entry<String,String> entry : other.normalColumns.entrySet()) {
      this.addNormalValue(entry.getKey(), entry.getValue());
    }
    for (Map.Entry<String,String> entry : other.denormColumns.entrySet()) {
      this.addDenormValue(entry.getKey(), entry.getValue());
    }
    for (Map.Entry<String,List<String>> entry : other.normvecColumns.entrySet()) {
      this.addNormVectorValue(entry.getKey(),
          new ArrayList<String>(entry.getValue()));
    }
    // Tags go through addTag one by one so tags already in this column are kept, not replaced.
    for (Map.Entry<String,HashMap<String,Integer>> entry :
          other.tagsColumns.entrySet()) {
      for (String val : entry.getValue().keySet()) {
        this.addTag(entry.getKey(), val);
      }
    }
  }

  /**
   * Must not be null, since toJSON calls isEmpty on it; the empty string means no __subset__ key
   * is written.
   */
  public void setSubset(String subset) {
    this.subset = subset;
  }

  /**
   * Returns the current state of the Sample as a JSON string, without adding
   * a time column.
   */
  @Override
  public String toString() {
    return toJSON(false);
  }

  /**
   * Returns a JSON object in string form. Adds the current time in seconds as
   * the "time" int column if none is set.
   */
  public String toJSON() {
    return toJSON(true);
  }

  /**
   * The "int" section is always written, even when empty; the other sections and __subset__ appear
   * only when non-empty.
   */
  private String toJSON(boolean addTime) {
    JSONObject json = new JSONObject();
    try {
      JSONObject intCols = new JSONObject(intColumns);
      // A caller-set "time" is never overwritten; the added value is whole seconds, e.g. 12345678
      // ms gives 12345.
      if ( addTime && !intCols.has("time") ) {
        intCols.put("time", System.currentTimeMillis() / 1000);
      }
      json.put("int", intCols);
      if (!normalColumns.isEmpty()) {
        json.put("normal", normalColumns);
      }
      if (!denormColumns.isEmpty()) {
        json.put("denorm", denormColumns);
      }
      if (!tagsColumns.isEmpty()) {
        json.put("tags", tagsColumns);
      }
      if (!normvecColumns.isEmpty()) {
        json.put("normvector", normvecColumns);
      }
      if (!subset.isEmpty()) {
        json.put("__subset__", subset);
      }
    } catch (JSONException e) {
      // Callers then receive the exception text, not JSON.
      return e.toString();
    }
    return json.toString();
  }

  /**
   * Public so addAll can read another sample's maps directly.
   */
  public Map<String, Long> intColumns;
  public Map<String, String> normalColumns;
  public Map<String, String> denormColumns;
  public Map<String, List<String>> normvecColumns;
  public Map<String, HashMap<String, Integer>> tagsColumns;
  public String subset;
}
