/*
 * Checked exception with no message or cause; OutputWriter.writeTo declares it.
 */
package app.error;

public class CryptoException extends Exception {
}
