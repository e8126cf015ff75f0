/*
 * Holds two values in final fields with equality by content: equals checks both slots, handling
 * null explicitly, and hashCode combines them so equal pairs hash alike.
 */
package util.pair;

/**
 * Description:两个值的pair
 */
public final class Pair2<A, B> {

  public final A first;
  public final B second;

  public Pair2(A first, B second) {
    this.first = first;
    this.second = second;
  }

  @Override public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class comparison; since the class is final and generics are erased, pairs with
    // different type arguments but equal contents still compare equal.
    if (Pair2.class != obj.getClass()) {
      return false;
    }
    Pair2 other = (Pair2) obj;
    if (first == null) {
      if (other.first != null) {
        return false;
      }
    } else if (!first.equals(other.first)) {
      return false;
    }
    if (second == null) {
      if (other.second != null) {
        return false;
      }
    } else if (!second.equals(other.second)) {
      return false;
    }
    return true;
  }

  @Override public int hashCode() {
    final int prime = 31;
    int result = 1;
    // For hashes 3 and 5 the result is 31 * (31 * 1 + 3) + 5 = 1059; a null slot counts as 0.
    result = prime * result + ((first == null) ? 0 : first.hashCode());
    result = prime * result + ((second == null) ? 0 : second.hashCode());
    return result;
  }

  @Override public String toString() {
    return new StringBuilder("first = ").append(first).append(" , second = ").append(second).toString();
  }
}
