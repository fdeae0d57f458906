package hu.jaltevex.labyrinthexplorer;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
