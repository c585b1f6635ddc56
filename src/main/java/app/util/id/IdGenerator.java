/*
 * Produces compact time-based ids by writing the current epoch milliseconds in a 64-symbol
 * positional alphabet. Static state remembers the last timestamp and a counter that separates ids
 * made within the same millisecond.
 */
package app.util.id;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class IdGenerator {

  /** Alphabet of the 64-character encoding */
  public static char[] alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();
  public static int base = alphabet.length; //64
  public static String lastTimestamp;
  public static int counter = 0;
  public static Map<Character, Integer> alphabetIndex = new HashMap<>(base);

  static {
    for (int i = 0; i < base; i++) {
      alphabetIndex.put(alphabet[i], i);
    }
  }

  /** Encodes a non-negative long integer (Base64) */
  public static String encode(long decimal) {
    // Repeated division emits digits from most significant first via insert(0); for example, 65
    // gives remainder 1, then quotient 1, so "11". An input of 0 still yields "0" because the loop
    // body runs once.
    StringBuilder base64 = new StringBuilder();
    do {
      base64.insert(0, String.valueOf(alphabet[(int) (decimal % base)]));
      decimal = decimal / base;
    } while (decimal > 0);
    return base64.toString();
  }

  public static String nextId() {
    String timestamp = encode(new Date().getTime());
    // The first id in a millisecond is the bare timestamp. Later ones in that millisecond append
    // "." and the counter, giving ts, then ts.0, then ts.1.
    if (!timestamp.equals(lastTimestamp)) {
      counter = 0;
      lastTimestamp = timestamp;
      return timestamp;
    } else {
      return timestamp + "." + encode(counter++);
    }
  }

}
