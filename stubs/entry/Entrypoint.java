// Stand-in for Flutter's DartEntrypoint: names the Dart function that an engine runs.
package entry;

public final class Entrypoint {
    public final String function;

    public Entrypoint(String function) {
        this.function = function;
    }

    /**
     * Only the function name is set, whereas Flutter's createDefault also fills in the app bundle
     * path from its loader.
     */
    public static Entrypoint createDefault() {
        return new Entrypoint("main");
    }
}
