package processing.test.ldmini;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
