/*
 * Holds one public static eight-element byte array shared by all callers.
 */
package util.pair;

/**
 * Description:键值
 */
public class KeyBytes {

  public static final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};
}
