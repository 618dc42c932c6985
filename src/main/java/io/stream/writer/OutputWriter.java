/*
 * Abstract writer: writeTo emits to a stream and reports failure as CryptoException; close can
 * throw IOException.
 */
package io.stream.writer;

import app.error.CryptoException;

import java.io.IOException;
import java.io.OutputStream;

public abstract class OutputWriter {
    public abstract void writeTo(OutputStream outStream) throws CryptoException;

    public abstract void close() throws IOException;
}
