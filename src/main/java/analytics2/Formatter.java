package analytics2;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers for rendering values as readable strings.
 *
 * @param <T> The implementing subclass type.
 */
public abstract class Formatter<T extends Formatter> {

  /**
   * Convert an arbitrary object to a human readable string. Uses key-sorted map output.
   *
   * @param obj An object to render to string.
   * @return String representation of obj.
   */
  public static String format(Object obj) {
    return formatValue(obj, 0);
  }

  /**
   * level is the nesting depth. Past 10 this returns an error marker instead of recursing, so a
   * collection that contains itself cannot overflow the stack.
   */
  private static String formatValue(Object obj, int level) {
    // Prevent too many levels of recursion.
    if (level > 10) {
      return "ERROR: Recursive toString calls";
    }

    // Null, empty strings, zero numbers and false all render as "". Map formatting relies on that
    // to drop the entry.
    if (obj == null) {
      return "";
    }

    if (obj instanceof String) {
      String str = (String) obj;
      return TextUtils.isEmpty(str) ? "" : obj.toString();
    }

    if (obj instanceof Integer) {
      int intObj = ((Integer) obj).intValue();
      return intObj == 0 ? "" : obj.toString();
    }

    if (obj instanceof Long) {
      long longObj = ((Long) obj).longValue();
      return longObj == 0 ? "" : obj.toString();
    }

    if (obj instanceof Double) {
      double doubleObj = ((Double) obj).doubleValue();
      return doubleObj == 0.0 ? "" : obj.toString();
    }

    if (obj instanceof Boolean) {
      boolean boolObj = ((Boolean) obj).booleanValue();
      return boolObj ? obj.toString() : "";
    }

    StringBuilder sb;
    if (obj instanceof List) {
      sb = new StringBuilder();
      // Only nested lists get brackets. At top level, a list holding 1 and a list holding 2
      // renders as "1, [2]".
      if (level > 0) {
        sb.append("[");
      }
      List list = (List) obj;
      int initLength = sb.length();
      for (Object elt : list) {
        // The separator is added only after something has been written, so a leading empty element
        // vanishes but a later one leaves a gap: 0, 5, 0, 7 gives "5, , 7".
        if (sb.length() > initLength) {
          sb.append(", ");
        }
        sb.append(formatValue(elt, level + 1));
      }
      if (level > 0) {
        sb.append("]");
      }
      return sb.toString();
    }

    if (obj instanceof Map) {
      sb = new StringBuilder();

      boolean emptyMap = true;
      Map map = (Map) obj;
      int initLength = 0;
      // Sort the map so its always printed out in the same order.
      map = new TreeMap(map);
      for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
        Map.Entry entry = (Map.Entry) iter.next();

        String value = formatValue(entry.getValue(), level + 1);
        if (!TextUtils.isEmpty(value)) {
          // The opening brace is written only at the first non-empty value, and only when nested.
          // A nested map whose values are all empty renders as "".
          if (level > 0 && emptyMap) {
            sb.append("{");
            emptyMap = false;
            initLength = sb.length();
          }
          if (sb.length() > initLength) {
            sb.append(", ");
          }
          sb.append((String) entry.getKey());
          sb.append('=');
          sb.append(value);
        }
      }
      if (!emptyMap) {
        sb.append("}");
      }
      return sb.toString();
    }

    return obj.toString();
  }
}
