package k3;

/**
 * Stand-in for the AdMob SDK's reward item (this project has no ad service); no one reads it.
 */
public interface xe {
}
