package access;

public final class Accessor {
}
