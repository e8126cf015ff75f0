/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package util.pair.error;

public class PairException extends Exception {

  public PairException(String msg) {
    super(msg);
  }
}
