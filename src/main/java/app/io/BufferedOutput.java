/*
 * Buffers writes in an Okio Buffer and passes them on to a wrapped Sink. Most write methods first
 * reject use after close, then append to the buffer, then call emitCompleteSegments. That call
 * forwards only full segments and keeps a partial tail in the buffer for later writes. emit
 * forwards everything without flushing, flush also flushes the sink, and close forwards what
 * remains before closing the sink once. outputStream works on the same buffer and closed flag
 * through the java.io interface.
 */
package app.io;

import app.crypto.XorCipher;
import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Sink;
import okio.Source;
import okio.Timeout;
import util.IoUtil;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/** {@link BufferedSink} that buffers writes and forwards complete segments to a {@link Sink}. */

final class BufferedOutput implements BufferedSink {
    /**
     * Holds bytes not yet handed to the sink; between calls it normally keeps at most a partial
     * tail segment, because each write ends by emitting complete segments.
     */
    public final Buffer buffer = new Buffer();
    public final Sink sink;
    /**
     * Set only by close and never cleared; the write, emit and flush methods here throw
     * IllegalStateException once it is true.
     */
    boolean closed;
    
    BufferedOutput(Sink sink) {
        // A null sink is rejected here, so every later call can use sink without a null check.
        if (sink == null) throw new NullPointerException(XorCipher.xorToString(new byte[]{}, ""));
        this.sink = sink;
    }
    
    @Override public Buffer buffer() {
        return buffer;
    }

    @Override public Buffer getBuffer() {
        return buffer;
    }
    
    /**
     * Okio's Buffer.write moves the bytes, so byteCount bytes are removed from source as they are
     * appended here.
     */
    @Override public void write(Buffer source, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.write(source, byteCount);
        emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink write(ByteString byteString) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.write(byteString);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink write(ByteString byteString, int offset, int byteCount) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.write(byteString, offset, byteCount);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeUtf8(String string) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeUtf8(string);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeUtf8(String string, int beginIndex, int endIndex)
      throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeUtf8(string, beginIndex, endIndex);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeUtf8CodePoint(int codePoint) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeUtf8CodePoint(codePoint);
        return emitCompleteSegments();
    }
    
    public BufferedSink writeDecimalInt(int i) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeDecimalLong(i);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeString(String string, Charset charset) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeString(string, charset);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset)
      throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeString(string, beginIndex, endIndex, charset);
        return emitCompleteSegments();
    }
    
    @Override public BufferedSink write(byte[] data) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.write(data);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink write(byte[] data, int offset, int byteCount) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.write(data, offset, byteCount);
        return emitCompleteSegments();
    }
    
    @Override public int write(ByteBuffer byteBuffer) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        // The count returned is what the ByteBuffer gave up, read before emitting, so it does not
        // depend on how much reached the sink.
        int result = buffer.write(byteBuffer);
        emitCompleteSegments();
        return result;
    }
    
    @Override public long writeAll(Source source) throws IOException {
        // A closed sink is not checked here; emitCompleteSegments throws after the first chunk is
        // read.
        if (source == null) throw new IllegalArgumentException(XorCipher.xorToString(new byte[]{}, ""));
        long totalBytesRead = 0;
        // Reads at most 8192 bytes per pass until the source reports -1; an already exhausted
        // source returns 0 and writes nothing.
        for (long readCount; (readCount = source.read(buffer, 8192L)) != -1; ) {
            totalBytesRead += readCount;
            emitCompleteSegments();
        }
        return totalBytesRead;
    }
    
    @Override public BufferedSink write(Source source, long byteCount) throws IOException {
        // Needs exactly byteCount bytes; zero or a negative count returns at once. For 20000 bytes
        // a source might give 8192, 8192 and then 3616, with each chunk emitted as it arrives.
        while (byteCount > 0L) {
            long readCount = source.read(buffer, byteCount);
            // Bytes read before the source ran dry stay in the buffer and are not rolled back.
            if (readCount == -1L) throw new EOFException();
            byteCount -= readCount;
            emitCompleteSegments();
        }
        return this;
    }
    
    @Override 
    public BufferedSink writeByte(int b) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeByte(b);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeShort(int s) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeShort(s);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeShortLe(int s) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeShortLe(s);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeInt(int i) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeInt(i);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeIntLe(int i) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeIntLe(i);
        return emitCompleteSegments();
    }
    
    @Override public BufferedSink writeLong(long v) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeLong(v);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeLongLe(long v) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeLongLe(v);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeDecimalLong(long v) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeDecimalLong(v);
        return emitCompleteSegments();
    }
    
    @Override 
    public BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        buffer.writeHexadecimalUnsignedLong(v);
        return emitCompleteSegments();
    }
    
    @Override public BufferedSink emitCompleteSegments() throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        // Counts only bytes in full segments. With 10000 bytes buffered in 8192-byte segments,
        // 8192 go to the sink and 1808 stay.
        long byteCount = buffer.completeSegmentByteCount();
        if (byteCount > 0L) sink.write(buffer, byteCount);
        return this;
    }
    
    @Override public BufferedSink emit() throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        // Unlike emitCompleteSegments, this sends the partial tail too, but it does not call
        // sink.flush.
        long byteCount = buffer.size();
        if (byteCount > 0L) sink.write(buffer, byteCount);
        return this;
    }
    
    @Override public OutputStream outputStream() {
        // The stream adapter shares this object's buffer and closed flag, so bytes written through
        // it and through the sink methods stay in order.
        return new OutputStream() {
            @Override public void write(int b) throws IOException {
                // After close the stream throws IOException, as the OutputStream contract expects,
                // instead of IllegalStateException.
                if (closed) throw new IOException(XorCipher.xorToString(new byte[]{}, ""));
                // Only the low 8 bits of the int are kept, as OutputStream.write(int) requires.
                buffer.writeByte((byte) b);
                emitCompleteSegments();
            }
            
            @Override public void write(byte[] data, int offset, int byteCount) throws IOException {
                if (closed) throw new IOException(XorCipher.xorToString(new byte[]{}, ""));
                buffer.write(data, offset, byteCount);
                emitCompleteSegments();
            }
            
            @Override public void flush() throws IOException {
                // Flushing a closed stream is silently ignored instead of throwing.
                if (!closed) BufferedOutput.this.flush();
            }
            
            @Override public void close() throws IOException {
                // Delegates to the outer close, which returns early on a second call, so closing
                // both the stream and the sink is harmless.
                BufferedOutput.this.close();
            }
            
            @Override public String toString() {
                return BufferedOutput.this + XorCipher.xorToString(new byte[]{}, "");
            }
        };
    }
    
    @Override public void flush() throws IOException {
        if (closed) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
        if (buffer.size() > 0L) {
            // Everything is forwarded, including the partial tail, before the sink's own flush.
            sink.write(buffer, buffer.size());
        }
        sink.flush();
    }
    
    @Override public boolean isOpen() {
        return !closed;
    }
    
    @Override public void close() throws IOException {
        // A second close returns without touching the sink again.
        if (closed) return;
        
        // Emit buffered data to the underlying sink. If this fails, the sink
        // is still closed and the first error is rethrown afterwards.
        Throwable thrown = null;
        try {
            if (buffer.size() > 0) {
                sink.write(buffer, buffer.size());
            }
        } catch (Throwable e) {
            thrown = e;
        }
        
        try {
            sink.close();
        } catch (Throwable e) {
            // A failure from sink.close is dropped when the write already failed, so the caller
            // sees the earliest error.
            if (thrown == null) thrown = e;
        }
        
        // Set before rethrowing, so after a failed close the object still counts as closed and
        // later close calls are no-ops.
        closed = true;
        
        if (thrown != null) IoUtil.sneakyRethrow(thrown);
    }
    
    @Override public Timeout timeout() {
        // No timeout of its own; the wrapped sink's timeout is returned.
        return sink.timeout();
    }
    
    @Override public String toString() {
        return XorCipher.xorToString(new byte[]{}, "") + sink + XorCipher.xorToString(new byte[]{}, "");
    }
}
