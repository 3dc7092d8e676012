/*
 * Single-method interface, so callers can pass a lambda to run later.
 */
package ncf.xzdyvi.nncwyh.util;

/**
 * An action to run later.
 */
public interface Callback {
    void call();
}
