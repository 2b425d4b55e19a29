package j2se.btree;

import java.io.Serializable;

/**
 * marker type for serializable key objects.
 */
public interface SerializableKey extends Serializable {
}
