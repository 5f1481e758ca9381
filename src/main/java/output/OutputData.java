/*
 * An empty class that MediaListener.onOutputChanged receives.
 */
package output;

public final class OutputData {
}
