/*
 * Stores simulation parameters as strings in a Properties table, keyed by the decimal text of an
 * integer parameter constant, and converts them back to typed values when read. Single values go
 * through set and get. Lists are joined with a separator on write and split again on read. Both
 * read paths end in parse, which returns String values unchanged and finds a static parse method
 * by reflection for other types. A missing key reads as null, and setting null removes the key.
 */
package be.ralbelio.rma.leach;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class Config {

  /**
   * Each constant is both the property key (as decimal text) and the index into NAMES, so the two
   * must stay in step.
   */
  public static final int Q = 0;
  public static final int THETA_1 = 1;
  public static final int D1 = 2;
  public static final int RHO1 = 3;
  public static final int KD1 = 4;
  public static final int SOIL_EVAPORATION_SET = 5;
  public static final int SOIL_DECOMPOSITION_SET = 6;
  public static final int THALF1 = 7;
  public static final int H = 8;
  public static final int S = 9;
  public static final int Z_CONCENTRATION = 10;
  public static final int Z_END = 11;
  public static final int Z_BEGIN = 12;
  public static final int STEP_CONCENTRATION = 13;
  public static final int STEP_BEGIN = 14;
  public static final int STEP_END = 15;
  public static final int Z = 16;
  public static final int SOIL_PRODUCTION_SET = 17;
  public static final int GAMMA1 = 18;
  public static final int T = 19;
  public static final int L = 20;
  public static final int CGW0 = 21;
  public static final int K = 22;
  public static final int I = 23;
  public static final int CONTAMINANT_NAME = 24;
  public static final int THRESHOLD = 25;
  public static final int TIME_FACTOR = 26;
  public static final int THRESHOLD_PROFILE = 27;
  public static final int D = 28;
  public static final int DL = 29;
  public static final int DA = 30;
  public static final int KOC = 31;
  public static final int FOC1 = 32;
  public static final int MU_G = 33;
  public static final int X = 34;
  public static final int THETA_S2 = 35;
  public static final int RHO2 = 36;
  public static final int KD2 = 37;
  public static final int D2 = 38;
  public static final int AQUIFER_DECOMPOSITION_SET = 39;
  public static final int THALF2 = 40;
  public static final int X_CONCENTRATION = 41;
  public static final int X_BEGIN = 42;
  public static final int X_END = 43;
  public static final int AQUIFER_PRODUCTION_SET = 44;
  public static final int GAMMA2 = 45;
  public static final int MO_CB1 = 46;
  public static final int MO_WEIGHT_FRACTION1 = 47;
  public static final int MW = 48;
  public static final int RHONA = 49;
  public static final int D_0 = 50;
  public static final int D_1 = 51;
  public static final int TIME_STAMPS = 52;
  public static final int OIL_NAMES = 53;
  public static final int THETA_S1 = 54;
  public static final int MO_CB2 = 55;
  public static final int MO_WEIGHT_FRACTION2 = 56;
  public static final int X1 = 57;
  public static final int FOC2 = 58;

  // Display names, indexed by the parameter constants above
  private static final String[] NAMES = {"Q", "THETA_1", "D1", "RHO1", "KD1",
    "SOIL_EVAPORATION_SET", "SOIL_DECOMPOSITION_SET", "THALF1", "H", "S",
    "Z_CONCENTRATION", "Z_END", "Z_BEGIN", "STEP_CONCENTRATION", "STEP_BEGIN",
    "STEP_END", "Z", "SOIL_PRODUCTION_SET", "GAMMA1", "T", "L", "CGW0", "K",
    "I", "CONTAMINANT_NAME", "THRESHOLD", "TIME_FACTOR", "THRESHOLD_PROFILE",
    "D", "DL", "DA", "KOC", "FOC1", "MU_G", "X", "THETA_S2", "RHO2", "KD2",
    "D2", "AQUIFER_DECOMPOSITION_SET", "THALF2", "X_CONCENTRATION", "X_BEGIN",
    "X_END", "AQUIFER_PRODUCTION_SET", "GAMMA2", "MO_CB", "MO_WEIGHT_FRACTION",
    "MW", "RHONA", "D_0", "D_1", "TIME_STAMPS", "OIL_NAMES", "THETA_S1",
    "MO_CB2", "MO_WEIGHT_FRACTION2", "X1", "FOC2"};

  /**
   * Separates list elements. getList splits on this character with StringTokenizer, so an element
   * whose text contains it comes back as several elements, and empty elements are lost.
   */
  private static final String SEP = "·";
  /**
   * Every key is written by setStringParameter as the decimal text of a parameter constant, and
   * every value is a String.
   */
  private Properties props = new Properties();

  /**
   * Replaces this object's entries with the other object's key/value pairs, copied one by one. The
   * parser cache is left untouched.
   */
  public void setConfig(Config config) {
    this.props.clear();
    for (Object key : config.props.keySet()) {
      String k = key.toString();
      this.props.setProperty(k, config.props.getProperty(k));
    }
  }

  @Override
  public String toString() {
    // Puts a newline after each line, so non-empty output ends in a newline and an empty config
    // gives "".
    String out = "";
    for (String line: this.toStrings()) {
      out += line + "\n";
    }
    return out;
  }

  public List<String> toStrings() {
    LinkedList<String> out = new LinkedList<>();
    // Lines come in Properties hash order, not parameter order. Each key is parsed back to an int
    // to look up its name, so a key outside 0..58 would throw.
    for (Object key : this.props.keySet()) {
      int index = Integer.parseInt(key.toString());
      String value = this.props.getProperty(key.toString());

      out.add(Config.NAMES[index] + " = " + value);
    }

    return out;
  }

  /**
   * Boxes each double so the List overload can format it; for example {1.0, 2.5} is stored as
   * "1.0·2.5".
   */
  public void setList(int parameter, double[] values) {
    LinkedList<Double> list = new LinkedList<>();
    for (double value : values) {
      list.add(value);
    }
    setList(parameter, list);
  }

  public <T> void setList(int parameter, T[] values) {
    LinkedList<T> list = new LinkedList<>();
    for (T value : values) {
      list.add(value);
    }
    setList(parameter, list);
  }

  /**
   * A null list removes the parameter, so getList then returns null. An empty list stores "",
   * which reads back as an empty list. Null elements are written as the text "null".
   */
  public <T> void setList(int parameter, List<T> values) {
    if (values == null) {
      setStringParameter(parameter, null);
      return;
    }
    String str = "";
    for (T value : values) {
      str += (value == null ? "null" : value.toString()) + SEP;
    }
    // Removes the separator added after the last element.
    if (str.length() > 0) {
      setStringParameter(parameter, str.substring(0, str.length() - SEP.length()));
    } else {
      setStringParameter(parameter, "");
    }
  }

  /**
   * Parses each token with the requested element type and returns the results in a Vector.
   * StringTokenizer skips empty tokens, so "a··b" reads as two elements. A "null" token becomes
   * null for numeric types, through the NumberFormatException path, but stays the string "null"
   * for String.
   */
  public <T> List<T> getList(int parameter, Class<T> type) {
    String strValues = getStringParameter(parameter);
    if (strValues == null) {
      return null;
    }
    StringTokenizer tokens = new StringTokenizer(strValues, SEP);
    Vector<T> list = new Vector<>();
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();
      list.add(parse(token, type));
    }
    return list;
  }

  /**
   * Stores value.toString(), so reading it back needs a type whose parser accepts that text.
   */
  public <T> void set(int parameter, T value) {
    setStringParameter(parameter, value == null ? null : value.toString());
  }

  public <T> T get(int parameter, Class<T> type) {
    String strValue = getStringParameter(parameter);
    return parse(strValue, type);
  }

  /**
   * Filled lazily, once per instance, by findParsers on the first non-String parse.
   */
  private Map<String, Method> parsers = null;

  private <T> T parse(String str, Class<T> type) {
    if (str == null) {
      return null;
    }
    // Covers String and its supertypes, such as Object or CharSequence, without needing a parser.
    if (type.isAssignableFrom(String.class)) {
      return type.cast(str);
    }
    if (parsers == null) {
      findParsers();
    }
    // Lookup is by the boxed class name, such as java.lang.Double. A primitive class like
    // double.class has no entry and throws here.
    Method parser = parsers.get(type.getName());
    if (parser == null) {
      throw new RuntimeException("No parser available for type "+type.getName());
    }
    try {
      return type.cast(parser.invoke(null, str));
    } catch (InvocationTargetException e) {
      // Unparsable numbers give null instead of an exception. For example, get(THRESHOLD,
      // Double.class) on "abc" returns null, so a caller that unboxes to double needs a valid
      // number stored.
      if (e.getCause() instanceof NumberFormatException) {
        return null;
      }
      throw new RuntimeException("Failed to parse "+str+" as "+type.getName(), e);
    } catch (IllegalAccessException | IllegalArgumentException e) {
      throw new RuntimeException("Failed to parse "+str+" as "+type.getName(), e);
    }
  }

  /**
   * Collects each declared method named parse* that takes exactly one String, keyed by its return
   * type name: parseDouble, parseInteger and parseBoolean. The generic parse takes two parameters,
   * so it is not picked up. A second method with the same return type would replace the first.
   */
  private void findParsers() {
    parsers = new HashMap<>();
    for (Method method : Config.class.getDeclaredMethods()) {
      if (method.getName().startsWith("parse") &&
        method.getParameterTypes().length == 1 &&
        method.getParameterTypes()[0] == String.class) {
        parsers.put(method.getReturnType().getName(), method);
      }
    }
  }

  private static Double parseDouble(String str) {
    return Double.parseDouble(str);
  }

  private static Integer parseInteger(String str) {
    return Integer.parseInt(str);
  }

  /**
   * Boolean.parseBoolean never throws: any text other than "true", in any letter case, gives
   * false.
   */
  private static Boolean parseBoolean(String str) {
    return Boolean.parseBoolean(str);
  }

  private String getStringParameter(int parameter) {
    return props.getProperty("" + parameter);
  }

  /**
   * Null removes the key instead of being stored, because Properties cannot hold null values.
   */
  private void setStringParameter(int parameter, String value) {
    if (value == null) {
      props.remove("" + parameter);
    } else {
      props.setProperty("" + parameter, value);
    }
  }
}
