/*
 * Empty class whose only trait is being Serializable; it holds no state.
 */
package app.model2;

import java.io.Serializable;

public class SerializableState implements Serializable {

  // empty
}
