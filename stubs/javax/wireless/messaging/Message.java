// Stand-in for the WMA (JSR 120) API, which no registry serves: only the members the library calls.
package javax.wireless.messaging;

/** A message sent through a MessageConnection. */
public interface Message {
}
