/*
 * Implements CompatDelegate with no behaviour of its own.
 */
package advertising;

public final class DefaultCompatDelegate implements CompatDelegate {
}
