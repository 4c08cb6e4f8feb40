package advertising;

/**
 * Replaceable platform hook held in ApiUtils.delegate; nothing calls through it yet.
 */
public interface CompatDelegate {
}
